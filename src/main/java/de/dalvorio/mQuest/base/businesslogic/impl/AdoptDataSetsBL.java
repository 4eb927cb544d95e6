package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

public class AdoptDataSetsBL {

    private final DependencyInjection di;

    public AdoptDataSetsBL(DependencyInjection di) {
        this.di = di;
    }

    public void adopt(IQuestioningState state, int questionnaireId, int resultId) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[H]");
    }
}
