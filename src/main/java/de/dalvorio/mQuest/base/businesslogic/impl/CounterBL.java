package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

public class CounterBL {

    private final DependencyInjection di;

    public CounterBL(DependencyInjection di) {
        this.di = di;
    }

    public void processCounterExpressions(IQuestioningState state) {
        throw new UnsupportedOperationException("[D]");
    }
}
