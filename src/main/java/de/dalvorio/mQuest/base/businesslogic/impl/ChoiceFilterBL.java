package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Narrows an element's choices to a filter input; the last input per result and element is kept
 * as a property until the result is finished or canceled.
 */
public class ChoiceFilterBL {

    private final DependencyInjection di;

    public ChoiceFilterBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * The choices whose text contains the input, ignoring case (all for an empty input); the input
     * is cached.
     */
    public IChoice[] getFilteredChoices(String filterInput, ISurveyElement element, int resultPersistId) {
        String input = filterInput == null ? "" : filterInput;
        di.dao().propertyDao().setUTF(key(resultPersistId, element.getSurveyElementId()), input, false);
        List<IChoice> choices = new ArrayList<IChoice>();
        for (IChoice choice : element.getChoices()) {
            if (choice.getText().toLowerCase(Locale.ROOT).contains(input.toLowerCase(Locale.ROOT))) choices.add(choice);
        }
        return choices.toArray(new IChoice[0]);
    }

    /**
     * The last filter input of the result for the element, or null.
     */
    public String getCachedFilterInput(int resultId, int elementId) {
        return di.dao().propertyDao().getUTF(key(resultId, elementId), false, false);
    }

    /**
     * Deletes the cached inputs of the result for all questions of the questionnaire's chapters.
     */
    public void deleteCachedFilterKeysForChapters(IBQuestionnaire questionnaire, int resultPersistId) {
        for (Object questionId : questionnaire.getQuestions().orderedKeys()) {
            di.dao().propertyDao().removeProperty(key(resultPersistId, (Integer) questionId), false);
        }
    }

    private static String key(int resultId, int elementId) {
        return "choice_filter_" + resultId + "_" + elementId;
    }
}
