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

    public static BMessage buildWarningMessage(String titleKey, String msgKey, IMQuestPropertiesDAO dao) {
        throw new UnsupportedOperationException("[C]");
    }

    public static BMessage getCancelQuestioningMessage(IBQuestionnaire questionnaire, boolean keepCanceledResult,
            boolean isTraffic, int command, IMQuestPropertiesDAO dao) {
        throw new UnsupportedOperationException("[E]");
    }
}
