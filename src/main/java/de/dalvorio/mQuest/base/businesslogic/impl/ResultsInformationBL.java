package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.dao.IResultDAO;

/**
 * Information about the stored results of a task and questionnaire.
 */
public class ResultsInformationBL {

    private final IResultDAO resultDao;
    private final String taskId;
    private final String questionnaireId;

    public ResultsInformationBL(IResultDAO resultDao, String taskId, String questionnaireId) {
        this.resultDao = resultDao;
        this.taskId = taskId;
        this.questionnaireId = questionnaireId;
    }

    /**
     * The stored training results (status 6); a null task id means any task.
     */
    public int[] getTrainingResultIdList() {
        return resultDao.getResultIds(taskId, questionnaireId, 6);
    }
}
