package de.dalvorio.mQuest.base.surveyformFramework.ui.model;

import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.List;

/**
 * One page of a questioning shown as forms: the elements shown together.
 */
public interface ISurveyForm {

    List<ISurveyElement> getElements();
}
