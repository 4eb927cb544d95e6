package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IMessage;

public class MessageBuilder {

    public static IMessage buildMessageFromException(MQuestI18nMessageException e) {
        return new BMessage(e.getTitle(), e.getMessage(), e.getType());
    }

    /**
     * A warning (type 3) with the texts of the keys.
     */
    public static BMessage buildWarningMessage(String titleKey, String msgKey, IMQuestPropertiesDAO dao) {
        return new BMessage(dao.getI18NText(titleKey), dao.getI18NText(msgKey), 3);
    }

    public static BMessage getCancelQuestioningMessage(IBQuestionnaire questionnaire, boolean keepCanceledResult,
            boolean isTraffic, int command, IMQuestPropertiesDAO dao) {
        throw new UnsupportedOperationException("[E]");
    }
}
