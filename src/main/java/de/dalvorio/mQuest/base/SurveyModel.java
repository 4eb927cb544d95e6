package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers that read the survey model.
 */
public class SurveyModel {

    /**
     * A copy of the choices without the one at the index.
     */
    public static IChoice[] removeChoiceAtIndex(IChoice[] choices, int index) {
        List<IChoice> list = new ArrayList<IChoice>(Arrays.asList(choices));
        list.remove(index);
        return list.toArray(new IChoice[0]);
    }

    /**
     * True when the questionnaire's property questioning_traffic is true.
     */
    public static boolean isTrafficQuestionnaire(IBQuestionnaire questionnaire) {
        return ElementPropertiesReader.getBoolValue(questionnaire.getElementproperties(), "questioning_traffic", false);
    }

    /**
     * True when the questionnaire's property questioning_companion_survey names a companion
     * questionnaire.
     */
    public static boolean hasCompanionSurvey(IBQuestionnaire questionnaire) {
        String companion = ElementPropertiesReader.getStringValue(questionnaire.getElementproperties(), "questioning_companion_survey", null);
        return companion != null && companion.length() > 0;
    }

    /**
     * The property counting how often the result of the task was resumed.
     */
    public static String resumeDataSetCounterKey(String taskId, int resultPersistId) {
        return "resume_dataset_counter_" + taskId + "_" + resultPersistId;
    }

    /**
     * The element's boolean property; the default for a null element or a missing property.
     */
    public static boolean getBoolProperty(ISurveyElement element, String key, boolean defaultValue) {
        return ElementPropertiesReader.getBoolValue(element, key, defaultValue);
    }

    /**
     * The element's property, trimmed; the default for a null element or a missing property.
     */
    public static String getStringProperty(ISurveyElement element, String key, String defaultValue) {
        return ElementPropertiesReader.getStringValue(element, key, defaultValue);
    }

    /**
     * Reads the audit markers of questionnaires, chapters and questions: the questionnaire property
     * audit_basedata_attachment (file name), the task parameter audit_basedata (ids, comma-separated),
     * the chapter properties audit_topic_id and audit_criterion_id, the question properties
     * audit_deviation_indicator=true and audit_contract_selection=true.
     */
    public static class Audit {

        public static String getBasedataAttachmentFilename(IBQuestionnaire questionnaire) {
            return ElementPropertiesReader.getStringValue(questionnaire.getElementproperties(), "audit_basedata_attachment", null);
        }

        /**
         * Empty when the task has no base data.
         */
        public static List<String> getTaskBaseData(IBTask task, IBQuestionnaire questionnaire) {
            return ids((String) task.getTaskParameter().get("audit_basedata"));
        }

        /**
         * The ids of a comma-separated list, trimmed, without empty ones.
         */
        public static List<String> ids(String list) {
            List<String> ids = new ArrayList<String>();
            for (String id : list == null ? new String[0] : list.split(","))
                if (id.trim().length() > 0) ids.add(id.trim());
            return ids;
        }

        public static String getTopicId(ISurveyElement element) {
            return id(element, "audit_topic_id");
        }

        public static String getCriterionId(ISurveyElement element) {
            return id(element, "audit_criterion_id");
        }

        private static String id(ISurveyElement element, String key) {
            String id = ElementPropertiesReader.getStringValue(element, key, null);
            return id == null || id.length() == 0 ? null : id;
        }

        public static boolean isDeviationIndicator(IBQuestion question) {
            return ElementPropertiesReader.getBoolValue(question, "audit_deviation_indicator", false);
        }

        public static boolean isContractSelection(IBQuestion question) {
            return ElementPropertiesReader.getBoolValue(question, "audit_contract_selection", false);
        }
    }
}
