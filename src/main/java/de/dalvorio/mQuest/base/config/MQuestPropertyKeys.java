package de.dalvorio.mQuest.base.config;

/**
 * Keys of element properties.
 */
public class MQuestPropertyKeys {

    /** A custom grid (media choice type 30) that takes photos instead of marking positions. */
    public static final String CLIENT_QUESTION_DN_CUSTOM_GRID_CAMERA = "client_question_dn_custom_grid_camera";
}
