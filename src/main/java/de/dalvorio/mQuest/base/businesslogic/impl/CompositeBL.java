package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ICompositeResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;

public class CompositeBL {

    private final DependencyInjection di;

    public CompositeBL(DependencyInjection di) {
        this.di = di;
    }

    public ISurveyElement buildCompositeSurvey() {
        throw new UnsupportedOperationException("[G]");
    }

    /**
     * Only composite questions need their state fixed before sequencing.
     */
    public void ensureCompositeConsistency(IQuestioningState state) {
        if (state.getCurrentSurveyElement() != null && state.getCurrentSurveyElement().getType() == 9) {
            throw new UnsupportedOperationException("[G]");
        }
    }

    public void exploitActivatedCmdForCompositeQn(IQuestioningState state, ICompositeResponse response) throws MQuestI18nMessageException {
        throw new UnsupportedOperationException("[G]");
    }

    public ISurveyElement buildCompositeQuestion(int cmd, IBQuestionnaire questionnaire, IBQuestion question, IBResult result, Hashtable pathCache) {
        throw new UnsupportedOperationException("[G]");
    }

    public ICompositeQuestion getChangedCompositeDueToSubQuestionSelection(ICompositeQuestion composite, IBQuestion subQuestion, IQuestioningState state) {
        throw new UnsupportedOperationException("[G]");
    }
}
