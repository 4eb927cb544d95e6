package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * An access-control list (ACL) is a JSON attachment of the questionnaire (or of the task, which
 * comes first) that maps each entry's key to its columns, e.g.
 * {"S1": {"name": "Shop Bonn", "size": 120}}. A question offers the list its property
 * questioning_question_acl=&lt;attachment name&gt; names; its response keeps the key of the
 * entry selected (the ACL key).
 */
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

    /**
     * Empty when the question names no list or the list does not exist.
     */
    public DefaultMutableACLSource getQuestionAclSource(IBQuestionnaire questionnaire, IBResult result, IBQuestion question) {
        return new DefaultMutableACLSource(list(name(question), result.getCorrespondingTaskId(), questionnaire.getQuestionnaireId()));
    }

    /**
     * The column of the entry the question's response selected in the iteration (-1: main
     * context); IllegalStateException when there is none.
     */
    public Object selectedValue(IBQuestionnaire questionnaire, IBResult result, long iterationId, int questionId, String column) {
        IBResponse response = di.dao().resultDao().getResponse(questionnaire.getQuestionnaireId(), result, iterationId, questionId);
        return select(name(di.dao().questionnaireDao().getQuestion(questionId, questionnaire)),
                response == null ? null : response.getResponseAclKey(), column, result.getCorrespondingTaskId(),
                questionnaire.getQuestionnaireId());
    }

    /**
     * The column of the list's entry with the key; IllegalStateException when there is none.
     */
    public static Object select(String listName, String key, String column, String taskId, String questionnaireId) {
        Map entry = (Map) list(listName, taskId, questionnaireId).get(key);
        if (entry == null || !entry.containsKey(column)) {
            throw new IllegalStateException("no " + column + " for " + key + " in ACL " + listName);
        }
        return entry.get(column);
    }

    private static Map list(String name, String taskId, String questionnaireId) {
        Map list = name == null ? null : AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor()
                .jsonFromAttachment(name, Map.class, taskId, questionnaireId);
        return list == null ? new HashMap() : list;
    }

    private static String name(IBQuestion question) {
        return ElementPropertiesReader.getStringValue(question, "questioning_question_acl", null);
    }
}
