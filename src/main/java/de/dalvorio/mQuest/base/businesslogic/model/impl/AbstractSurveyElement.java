/*
 * Holds the state every survey element shares: id, type, choice type, variable name, text, element
 * properties, choices, response and a message list. Messages are transient and created lazily, so
 * they are not serialized and come back as an empty list after deserialization. copy uses
 * Object.clone for a shallow copy, so its choices array and response are shared with the original
 * until the setters replace them.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields every survey element has.
 */
public abstract class AbstractSurveyElement implements ISurveyElement, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected int surveyElementId;
    protected int type;
    protected int choiceType;
    protected String varname;
    protected String text;
    protected String elementProperties;
    /**
     * Starts as an empty array rather than null, so callers can iterate the choices of an element
     * that has none.
     */
    protected IChoice[] choices = new IChoice[0];
    protected ISurveyElementResponse response;
    private transient List<IMessage> messages;

    public int getSurveyElementId() {
        return surveyElementId;
    }

    public void setSurveyElementId(int id) {
        this.surveyElementId = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public String getVarname() {
        return varname;
    }

    public void setVarname(String varname) {
        this.varname = varname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getElementProperties() {
        return elementProperties;
    }

    public void setElementProperties(String elementProperties) {
        this.elementProperties = elementProperties;
    }

    public IChoice[] getChoices() {
        return choices;
    }

    public void setChoices(IChoice[] choices) {
        this.choices = choices;
    }

    public ISurveyElementResponse getResponse() {
        return response;
    }

    public void setResponse(ISurveyElementResponse response) {
        this.response = response;
    }

    public void addMessage(IMessage message) {
        getMessages().add(message);
    }

    public List<IMessage> getMessages() {
        // Creating the list here, not at construction, also covers elements restored by
        // deserialization or made by copy, where the field is null.
        if (messages == null) messages = new ArrayList<IMessage>();
        return messages;
    }

    public void deleteMessages() {
        getMessages().clear();
    }

    /**
     * A shallow copy without messages, so that an element built for display can get its own
     * text, choices and response.
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractSurveyElement> T copy() {
        try {
            // clone copies each field as is, so the copy would share the message list until the
            // next line drops it. The cast to T is unchecked; asking for a subclass the element is
            // not fails with ClassCastException at the caller.
            T element = (T) clone();
            ((AbstractSurveyElement) element).messages = null;
            return element;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
