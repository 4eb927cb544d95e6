/*
 * Question element whose id is the survey element id. It adds the chapter, default value, formula
 * for computed responses, mandatory flag, precondition and postconditions. The fields are
 * protected and set through setters, so subclasses such as the composite question share them.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;

public class BQuestion extends AbstractSurveyElement implements IBQuestion {

    private static final long serialVersionUID = 1L;

    protected int chapterId;
    protected String defaultvalue;
    protected String uin;
    protected boolean mandatory;
    protected String precondition;
    /**
     * Starts as an empty array, so a question with no postconditions yields none rather than null.
     */
    protected CondtionsValidTO[] postconditions = new CondtionsValidTO[0];

    /**
     * Reads the shared survey element id, so setSurveyElementId also changes the question id.
     */
    public int getQuestionId() {
        return surveyElementId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public String getUIN() {
        return uin;
    }

    public void setUIN(String uin) {
        this.uin = uin;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getPrecondition() {
        return precondition;
    }

    public void setPrecondition(String precondition) {
        this.precondition = precondition;
    }

    public CondtionsValidTO[] getPostconditions() {
        return postconditions;
    }

    public void setPostconditions(CondtionsValidTO[] postconditions) {
        this.postconditions = postconditions;
    }
}
