package de.dalvorio.mQuest.base.businesslogic.exception;

/**
 * A business exception whose message is shown to the user as an IMessage of the given type.
 */
public class MQuestI18nMessageException extends MQuestBusinessException {

    private static final long serialVersionUID = 1L;

    private final int type;

    public MQuestI18nMessageException(String title, String message, int type) {
        super(title, message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
