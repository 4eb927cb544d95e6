/*
 * A questionnaire as the UI model sees it: its id and display name.
 */
package de.dalvorio.mQuest.base.ui.model;

public interface IQuestionnaire {

    String getQuestionnaireId();

    String getName();
}
