package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A questioning shown as forms (pages), see SurveyStartBL.setupSurveyContext.
 */
public class SurveyFormBL {

    private final DependencyInjection di;

    public SurveyFormBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * The page after the current one (the first for null): the showable elements that follow its
     * last element, as long as they are questions of the same chapter; an overview or dynamic
     * chapter is a page of its own. Null when nothing follows. Conditions are not checked, as a
     * page shows its elements together. The elements are prepared to show (for the survey the
     * controller callback names).
     */
    public ISurveyForm getNextSurveyForm(long stateId, ISurveyForm currentForm) throws MQuestBusinessException {
        IQuestioningState state = di.bl().qningStateBL().getQningState(stateId);
        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        List<ISurveyElement> elements = new ArrayList<ISurveyElement>();
        int id = currentForm == null ? 0 : currentForm.getElements().get(currentForm.getElements().size() - 1).getSurveyElementId();
        Integer page = null;
        while ((id = di.bl().sequenceBL().getFollowingShowableElement(id, questionnaire, state.getBResult(), state.getPathCache())) > 0) {
            IBQuestion question = di.dao().questionnaireDao().getQuestion(id, questionnaire);
            int key = question == null ? id : question.getChapterId();
            if (page != null && page != key) break;
            page = key;
            ISurveyElement element = question == null ? questionnaire.getChapter(id) : question;
            di.bl().prepareElementBL().prepareSurveyElementToShow(element, -1);
            elements.add(element);
        }
        return elements.isEmpty() ? null : () -> elements;
    }
}
