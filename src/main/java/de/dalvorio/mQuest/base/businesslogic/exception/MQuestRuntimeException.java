/*
 * An unchecked exception with only the implicit default constructor, so it carries no message.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

public class MQuestRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
