package de.dalvorio.mQuest.base.ui.model;

import java.util.List;

/**
 * An element shown in a questioning: a question, a composite question or a chapter (overview).
 * Ids of questions and chapters share one id space.
 */
public interface ISurveyElement {

    int getSurveyElementId();

    /**
     * Question types: 1 single choice, 2 multiple choice, 3 text, 4 numeric/date/time, 5 no
     * response, 8 media, 9 composite. Chapter types are 100 and above (see QuestionType).
     */
    int getType();

    int getChoiceType();

    String getVarname();

    String getText();

    /**
     * The raw property string in the form "key=value;key2=value2;", may be null.
     */
    String getElementProperties();

    IChoice[] getChoices();

    ISurveyElementResponse getResponse();

    void addMessage(IMessage message);

    List<IMessage> getMessages();

    void deleteMessages();
}
