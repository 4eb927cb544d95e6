/*
 * A choice with a fixed id, code and text and a mutable selected flag, which starts false and is
 * the only field that changes after construction. It is Serializable, so choices can be serialized
 * along with the elements that hold them.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.ui.model.IChoice;

import java.io.Serializable;

/**
 * A choice of a choice question.
 */
public class BChoice implements IChoice, Serializable {

    private static final long serialVersionUID = 1L;

    private final int choiceId;
    private final String code;
    private final String text;
    private boolean selected;

    public BChoice(int choiceId, String code, String text) {
        this.choiceId = choiceId;
        this.code = code;
        this.text = text;
    }

    public int getChoiceId() {
        return choiceId;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
