/*
 * Checks one response against its question, throwing a localized message exception for the first
 * broken rule and returning quietly otherwise; the questionnaire and result parameters are not
 * read here.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

public class ValidationBL {

    private final DependencyInjection di;

    public ValidationBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * A mandatory question needs an answer, and a plain numeric question (type 4 without choice
     * type) a number as the expressions read one (MQuestLogicHelper.isStringNumeric).
     */
    public void validate(IBQuestionnaire questionnaire, IBResult result, IBQuestion question, IBResponse response) throws MQuestI18nMessageException {
        String text = response == null ? null : response.getResponseText();
        // A null response, a null text and an empty text all count as no answer, so an optional
        // numeric question may be left blank without any number check.
        if (text == null || text.length() == 0) {
            if (question.isMandatory()) throw error("QUESTIONING_MANDATORY_MSG");
        } else if (question.getType() == 4 && question.getChoiceType() == 0) {
            if (!MQuestLogicHelper.isStringNumeric(text)) throw error("QUESTIONING_NUMERIC_MSG");
        }
    }

    /**
     * Both title and message are looked up by key in the property store, so a new message key
     * needs an entry there.
     */
    private MQuestI18nMessageException error(String messageKey) {
        return new MQuestI18nMessageException(di.dao().propertyDao().getI18NText("CONDTION_VALIDATION_TITLE"),
                di.dao().propertyDao().getI18NText(messageKey), 2);
    }
}
