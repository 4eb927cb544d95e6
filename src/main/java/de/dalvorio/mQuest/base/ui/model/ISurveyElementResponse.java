/*
 * An element's answer: its element id, selected choices and response text.
 */
package de.dalvorio.mQuest.base.ui.model;

public interface ISurveyElementResponse {

    int getSurveyElementId();

    IChoice[] getSelectedChoices();

    String getResponseText();
}
