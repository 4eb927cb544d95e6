/*
 * Composite question holding its sub-questions in a Vector that starts empty.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;

import java.util.Vector;

/**
 * A composite question (type 9) with the sub-questions it shows together.
 */
public class BCompositeQuestion extends BQuestion implements ICompositeQuestion {

    private static final long serialVersionUID = 1L;

    private Vector<IBQuestion> compositeQnList = new Vector<IBQuestion>();

    @SuppressWarnings("rawtypes")
    public Vector getCompositeQnList() {
        return compositeQnList;
    }

    public void setCompositeQnList(Vector<IBQuestion> list) {
        this.compositeQnList = list;
    }
}
