/*
 * Logging calls at debug, info and error levels; debug and error also accept a throwable.
 */
package de.dalvorio.mQuest.adaptor;

public interface IMQuestLoggingAdaptor {

    boolean isDebugEnabled();

    void debug(String message);

    void debug(String message, Throwable t);

    void info(String message);

    void error(String message);

    void error(String message, Throwable t);
}
