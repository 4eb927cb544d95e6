package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

public class QningStateBL {

    private final DependencyInjection di;

    public QningStateBL(DependencyInjection di) {
        this.di = di;
    }

    public IQuestioningState getQningState(long stateId) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[C]");
    }

    public void storeQningState(IQuestioningState state) {
        throw new UnsupportedOperationException("[C]");
    }

    public void finishQningState(long stateId) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[C]");
    }
}
