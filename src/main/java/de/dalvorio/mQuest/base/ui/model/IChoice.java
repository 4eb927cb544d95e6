package de.dalvorio.mQuest.base.ui.model;

public interface IChoice {

    int getChoiceId();

    /**
     * The answer code stored in the response text when the choice is selected.
     */
    String getCode();

    String getText();

    boolean isSelected();

    void setSelected(boolean selected);
}
