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

    /**
     * The warning before cancelling (3: a new questioning follows) or quitting (14): whether the
     * result is kept, and for traffic questionnaires that the ride ends.
     */
    public static BMessage getCancelQuestioningMessage(IBQuestionnaire questionnaire, boolean keepCanceledResult,
            boolean isTraffic, int command, IMQuestPropertiesDAO dao) {
        String text = dao.getI18NText(keepCanceledResult ? "QUESTIONING_CONFIRM_CANCEL_KEEP_RESULT" : "QUESTIONING_CONFIRM_CANCEL_QNING");
        if (isTraffic) text += " " + dao.getI18NText("QUESTIONING_CONFIRM_CANCEL_RIDE");
        if (command == 3) text += " " + dao.getI18NText("QUESTIONING_CONFIRM_CANCEL_NEXT");
        return new BMessage(dao.getI18NText("MESSAGE_TYPE_TITLE_WARNING"), text, 3);
    }
}
