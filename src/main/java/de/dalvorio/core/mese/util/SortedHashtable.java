package de.dalvorio.core.mese.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable that keeps its keys in insertion order. elements() and orderedKeys() follow that
 * order. The questioning and result trees use it: a chapter or iteration node maps to the
 * SortedHashtable of its children, a question leaf maps to its own Integer id.
 */
public class SortedHashtable extends Hashtable<Object, Object> {

    private static final long serialVersionUID = 1L;

    private final Vector<Object> order = new Vector<Object>();

    @Override
    public synchronized Object put(Object key, Object value) {
        if (!containsKey(key)) {
            order.add(key);
        }
        return super.put(key, value);
    }

    @Override
    public synchronized Object remove(Object key) {
        order.remove(key);
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        order.clear();
        super.clear();
    }

    @Override
    public synchronized Enumeration<Object> elements() {
        Vector<Object> values = new Vector<Object>();
        for (Object key : order) {
            values.add(get(key));
        }
        return values.elements();
    }

    /**
     * The keys in insertion order, as a copy.
     */
    public synchronized Vector<Object> orderedKeys() {
        return new Vector<Object>(order);
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Object key : order) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(get(key));
        }
        return sb.append('}').toString();
    }
}
