package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;
import de.dalvorio.mQuest.base.dao.IResultDAO;

/**
 * Information about one stored result.
 */
public class ResultInformationBL {

    private final IResultDAO resultDao;
    private final IBResult result;

    public ResultInformationBL(IResultDAO resultDao, IBResult result) {
        this.resultDao = resultDao;
        this.result = result;
    }

    /**
     * The responses stored for the result, or null when there are none.
     */
    public ResponseIdentifier[] getResponseIdentifierOfResult() {
        return resultDao.getResponseIdentifierOfResult(result.getPersistId());
    }
}
