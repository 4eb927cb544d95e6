/*
 * Small static helpers over string arrays and lists that accept a null array.
 */
package de.dalvorio.core.mese.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataStructUtil {

    public static boolean arrayContains(String[] array, String value) {
        if (array == null) return false;
        for (String s : array) {
            // Matches a null value against a null element and otherwise compares with equals.
            if (s == null ? value == null : s.equals(value)) return true;
        }
        return false;
    }

    public static <T> List<T> getListFromArray(T[] array) {
        // Returns a new, growable list, so callers may add to it; a null array gives an empty
        // list.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * The elements of a that are also in b, in the order of a.
     */
    public static List<String> getIntersection(List<String> a, List<String> b) {
        List<String> both = new ArrayList<String>();
        for (String s : a) {
            // Skips values already taken, so a = [x, y, x] and b = [x] gives [x].
            if (b.contains(s) && !both.contains(s)) both.add(s);
        }
        return both;
    }
}
