package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

public class AclBL {

    private final DependencyInjection di;

    public AclBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * No ACL variable definitions are kept between formulas, so there is nothing to clean.
     */
    public void cleanVarDefinitions() {
    }

    public DefaultMutableACLSource getQuestionAclSource(IBQuestionnaire questionnaire, IBResult result, IBQuestion question) throws MQuestBusinessException {
        throw new UnsupportedOperationException("[H]");
    }
}
