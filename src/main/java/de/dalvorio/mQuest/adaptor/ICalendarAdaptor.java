package de.dalvorio.mQuest.adaptor;

/**
 * A calendar of the platform, as handed out by IQuestioningEnvAdaptor.getCalendarInstance.
 */
public interface ICalendarAdaptor {
}
