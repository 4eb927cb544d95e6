package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.CondtionsValidTO;

import java.util.Hashtable;

public class ConditionBL {

    private final DependencyInjection di;

    public ConditionBL(DependencyInjection di) {
        this.di = di;
    }

    public void updateQuotas(IQuestioningState state, AclBL aclBL) {
        throw new UnsupportedOperationException("[H]");
    }

    public CondtionsValidTO checkPostConditions(IBQuestion question, IBQuestionnaire questionnaire, IBResult result, Hashtable pathCache, AclBL aclBL) {
        throw new UnsupportedOperationException("[C]");
    }

    public int checkPreConditions(IBQuestion question, IBResult result, IBQuestionnaire questionnaire, Hashtable pathCache, AclBL aclBL) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[C]");
    }
}
