package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.dao.IResultDAO;

public class DurationSinceLastResultVarResolver implements IVariableResolver {

    private final IBQuestionnaire qnnaire;
    private final IBResult result;
    private final IResultDAO resultDao;

    public DurationSinceLastResultVarResolver(IBQuestionnaire qnnaire, IBResult result, IResultDAO resultDao) {
        this.qnnaire = qnnaire;
        this.result = result;
        this.resultDao = resultDao;
    }

    public Object solveVar(String var) {
        throw new UnsupportedOperationException("[D]");
    }
}
