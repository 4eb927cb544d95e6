package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

/**
 * The response on a chapter overview: the selected chapter choices.
 */
public interface IBChapterResponse extends ISurveyElementResponse {
}
