/*
 * Defines a stored response: the result and question it belongs to, the dynamic chapter iteration
 * it was given in, its text or selected choices, an access key, and when answering started and
 * ended.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

public interface IBResponse extends ISurveyElementResponse {

    int getResultPersistId();

    int getQuestionId();

    void setQuestionId(int questionId);

    /**
     * -1 for the main context, otherwise the id of the dynamic chapter iteration.
     */
    long getDynamicChapterIterationId();

    void setDynamicChapterIterationId(long iterationId);

    void setResponseText(String text);

    void setSelectedChoices(IChoice[] choices);

    String getResponseAclKey();

    void setResponseAclKey(String key);

    long getStarttime();

    void setStarttime(long time);

    long getEndtime();

    void setEndtime(long time);
}
