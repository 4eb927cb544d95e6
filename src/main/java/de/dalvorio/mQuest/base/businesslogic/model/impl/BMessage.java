/*
 * Immutable message with a title, a text and a numeric type, all set once in the constructor;
 * elements collect such messages through addMessage.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.ui.model.IMessage;

public class BMessage implements IMessage {

    private final String title;
    private final String text;
    private final int type;

    public BMessage(String title, String text, int type) {
        this.title = title;
        this.text = text;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
