package de.dalvorio.mQuest.base.businesslogic.model.impl;

import java.io.Serializable;

/**
 * A post-condition of a question: when the condition holds, the questioning goes to gotoQuest and
 * shows validationtext, if any, as an error.
 */
public class CondtionsValidTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String condition;
    public int gotoQuest;
    public String validationtext;
}
