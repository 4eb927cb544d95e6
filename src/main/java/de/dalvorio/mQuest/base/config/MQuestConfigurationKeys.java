package de.dalvorio.mQuest.base.config;

/**
 * Keys of the properties the library reads and writes through IMQuestPropertiesDAO.
 */
public class MQuestConfigurationKeys {

    public static final String PREFERRED_LANGUAGES = "preferred_form_languages";
    public static final String CAN_SELECT_CONNECTION_CONFIG = "can_select_connection_config";
    public static final String GATEWAY_HOST = "gateway_host";
    public static final String MANDATOR_ID = "mandator_id";
    public static final String GATEWAY_USER = "gateway_user";
    public static final String CHAPTER_OVERVIEW_APPEND_STATE = "chapter_overview_append_state";
    public static final String DISABLE_CHAPTER_NAV_WARNINGS = "disable_chapter_nav_warnings";
    public static final String DELETE_ITERATION_ON_LEAVING = "delete_iteration_on_leaving";
    public static final String TRIM_EMPTY_CHAPTERS = "trim_empty_chapters";
    public static final String UPLOAD_RESULTS_AFTER_QNING = "upload_results_after_qning";
    public static final String MARKING_PHOTO_COLOR_PRESET_INDEX = "marking_photo_color_preset_index";
    public static final String LAST_FINISHED_RESULT_ID = "last_finished_result_id";
    public static final String INTERRUPTED_QNNAIRE_NAME = "interrupted_qnnaire_name";
    /** A prefix: the questionnaire id follows. */
    public static final String INTERRUPTED_RESULT_ID = "interrupted_result_id_";
    /** A prefix: the key postfix of the result follows. */
    public static final String TRAFFIC_INDEX_OF_LAST_ENTERED_STOP_PREFIX = "traffic_last_entered_stop_";
    /** A prefix: the key postfix of the result follows. */
    public static final String TRAFFIC_INDEX_OF_LAST_EXIT_STOP_PREFIX = "traffic_last_exit_stop_";
}
