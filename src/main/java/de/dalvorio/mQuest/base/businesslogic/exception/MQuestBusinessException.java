/*
 * A checked exception that carries a title as well as its message; both are set at construction,
 * and getTitle returns the title unchanged.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

public class MQuestBusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String title;

    public MQuestBusinessException(String title, String message) {
        super(message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
