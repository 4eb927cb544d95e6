package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.dao.IResultDAO;

public class FirstInterviewOfDayResolver implements IVariableResolver {

    private final int hour;
    private final String taskId;
    private final String questionnaireId;
    private final IResultDAO resultDao;

    public FirstInterviewOfDayResolver(int hour, String taskId, String questionnaireId, IResultDAO resultDao) {
        this.hour = hour;
        this.taskId = taskId;
        this.questionnaireId = questionnaireId;
        this.resultDao = resultDao;
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
