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
     * Reads the audit markers of questionnaires, chapters and questions.
     */
    public static class Audit {

        public static String getBasedataAttachmentFilename(IBQuestionnaire questionnaire) {
            throw new UnsupportedOperationException("[I]");
        }

        public static List<String> getTaskBaseData(IBTask task, IBQuestionnaire questionnaire) {
            throw new UnsupportedOperationException("[I]");
        }

        public static String getTopicId(ISurveyElement element) {
            throw new UnsupportedOperationException("[I]");
        }

        public static String getCriterionId(ISurveyElement element) {
            throw new UnsupportedOperationException("[I]");
        }

        public static boolean isDeviationIndicator(IBQuestion question) {
            throw new UnsupportedOperationException("[I]");
        }

        public static boolean isContractSelection(IBQuestion question) {
            throw new UnsupportedOperationException("[I]");
        }
    }
}
