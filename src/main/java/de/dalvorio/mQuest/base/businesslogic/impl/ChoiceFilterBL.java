package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

public class ChoiceFilterBL {

    private final DependencyInjection di;

    public ChoiceFilterBL(DependencyInjection di) {
        this.di = di;
    }

    public IChoice[] getFilteredChoices(String filterInput, ISurveyElement element, int resultPersistId) {
        throw new UnsupportedOperationException("[G]");
    }

    public String getCachedFilterInput(int resultId, int elementId) {
        throw new UnsupportedOperationException("[G]");
    }

    /**
     * No filter inputs are cached yet, so there are none to delete.
     */
    public void deleteCachedFilterKeysForChapters(IBQuestionnaire questionnaire, int resultPersistId) {
    }
}
