package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;

import java.util.Map;

public class TemplateBL {

    private final DependencyInjection di;

    public TemplateBL(DependencyInjection di) {
        this.di = di;
    }

    public void fillTemplateContext(long stateId, Map<String, String> elementIDs, TemplateCoreContext ctx)
            throws MQuestBusinessException {
        throw new UnsupportedOperationException("[G]");
    }
}
