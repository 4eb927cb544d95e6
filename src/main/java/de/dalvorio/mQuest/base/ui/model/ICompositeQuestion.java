package de.dalvorio.mQuest.base.ui.model;

import java.util.Vector;

/**
 * A question (type 9) that shows several sub-questions at once.
 */
public interface ICompositeQuestion extends ISurveyElement {

    @SuppressWarnings("rawtypes")
    Vector getCompositeQnList();
}
