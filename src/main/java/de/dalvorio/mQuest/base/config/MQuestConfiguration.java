package de.dalvorio.mQuest.base.config;

/**
 * Switches of the questioning library.
 */
public class MQuestConfiguration {

    /**
     * Validate and store the response also when going back or pausing.
     */
    public static boolean dataLogging = false;

    /**
     * Offer the extended formula variables (TODAY, TIME, LANGUAGE, ...).
     */
    public static boolean expression_ext = true;
}
