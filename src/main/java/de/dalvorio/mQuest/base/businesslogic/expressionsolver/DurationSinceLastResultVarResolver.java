package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.dao.IResultDAO;

/**
 * DSLR, DSLRM, DSLRH: the whole seconds, minutes or hours since the questionnaire's last finished
 * result ended; no value when there is none.
 */
public class DurationSinceLastResultVarResolver implements IVariableResolver {

    private final IBQuestionnaire qnnaire;
    private final IResultDAO resultDao;

    public DurationSinceLastResultVarResolver(IBQuestionnaire qnnaire, IBResult result, IResultDAO resultDao) {
        this.qnnaire = qnnaire;
        this.resultDao = resultDao;
    }

    public Object solveVar(String var) {
        int[] ids = resultDao.getResultIds(null, qnnaire.getQuestionnaireId(), 1);
        if (ids == null || ids.length == 0) throw new IllegalStateException("no finished result");
        long millis = System.currentTimeMillis() - resultDao.getResult(ids[ids.length - 1]).getEndtime();
        long unit = var.equals("DSLRH") ? 3600000 : var.equals("DSLRM") ? 60000 : 1000;
        return (double) (millis / unit);
    }
}
