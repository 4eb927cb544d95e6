package de.dalvorio.mQuest.base.businesslogic.model.impl;

/**
 * A reference to the response of a question in a formula, e.g. "Q12", in an iteration (-1 for
 * the main context), with an optional default value.
 */
public class QuestionVariable {

    private int questionId;
    private int iterationId = -1;
    private Object defaultValue;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getIterationId() {
        return iterationId;
    }

    public void setIterationId(int iterationId) {
        this.iterationId = iterationId;
    }

    public boolean hasDefaultValue() {
        return defaultValue != null;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
