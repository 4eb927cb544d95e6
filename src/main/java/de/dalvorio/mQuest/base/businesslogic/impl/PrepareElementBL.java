package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.AbstractSurveyElement;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Map;
import java.util.WeakHashMap;

public class PrepareElementBL {

    private final DependencyInjection di;

    /**
     * The texts with placeholders of the elements prepared so far: the questionnaire's own
     * elements are shown, so their texts are replaced in place.
     */
    private final Map<ISurveyElement, String> texts = new WeakHashMap<ISurveyElement, String>();

    public PrepareElementBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Replaces the placeholders of the element's text and gives a question the response to show:
     * the stored one, or a new one with the default value (cmd 1 refreshes a default value where
     * the question asks for it; -1 is no command). A chapter element gets a response whose selected
     * choices are its choices, for the one chosen to be marked selected.
     */
    public void prepareSurveyElementToShow(ISurveyElement element, int cmd) {
        Survey survey = di.model().survey();
        IBResult result = survey.getResult();
        AbstractSurveyElement e = (AbstractSurveyElement) element;
        String text = texts.get(e);
        if (text == null) texts.put(e, text = e.getText());
        e.setText(di.bl().expressionBL().getReplacedExpressionsText(text, survey.getQuestionnaire(), result, e.getSurveyElementId()));
        if (QuestionType.getCategory(e) == QuestionType.Category.QUESTION) {
            e.setResponse(di.bl().responseBL().getNextQuestionResponse((IBQuestion) e,
                    result.getSurveyContext().getSubContextId(), cmd).response);
        } else if (QuestionType.getCategory(e) == QuestionType.Category.COMPOSITE) {
            prepareCompositeQuestion((IBQuestion) e, survey, cmd);
        } else {
            BResponse response = new BResponse(result.getPersistId());
            response.setQuestionId(e.getSurveyElementId());
            response.setSelectedChoices(e.getChoices());
            e.setResponse(response);
        }
    }

    /**
     * Prepares each sub-question of the composite as an element to show.
     */
    public void prepareCompositeQuestion(IBQuestion question, Survey survey, int cmd) {
        for (Object subQuestion : ((ICompositeQuestion) question).getCompositeQnList()) {
            prepareSurveyElementToShow((ISurveyElement) subQuestion, cmd);
        }
    }
}
