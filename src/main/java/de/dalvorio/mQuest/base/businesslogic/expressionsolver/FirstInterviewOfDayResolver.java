package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.dao.IResultDAO;

import java.util.Calendar;

/**
 * FIA6: 1 when no result of the task and questionnaire was finished since the day began at the
 * hour (before the hour, the day began the day before), else 0.
 */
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
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, hour);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        if (dayStart.getTimeInMillis() > System.currentTimeMillis()) dayStart.add(Calendar.DAY_OF_MONTH, -1);
        int[] ids = resultDao.getResultIds(taskId, questionnaireId, 1);
        for (int i = ids == null ? 0 : ids.length; i-- > 0; ) {
            if (resultDao.getResult(ids[i]).getEndtime() >= dayStart.getTimeInMillis()) return 0d;
        }
        return 1d;
    }
}
