package de.dalvorio.mQuest.base.ui.model;

public interface IMessage {

    String getTitle();

    String getText();

    /**
     * 1 information, 2 error, 3 warning or confirmation.
     */
    int getType();
}
