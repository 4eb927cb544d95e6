package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ICompositeResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Composite questions (type 9): a chapter with the property questioning_chapter_question_composite
 * or questioning_chapter_composite_matrix_with_audio shows its questions together as one composite.
 * The composite has the id of the chapter's first question and the chapter's text, varname and
 * properties; it stands in the sequence for all of the chapter's questions.
 */
public class CompositeBL {

    private final DependencyInjection di;

    public CompositeBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * All questions of the active survey's questionnaire as one composite, prepared to show; null
     * without an active survey.
     */
    public ISurveyElement buildCompositeSurvey() {
        Survey survey = di.model().survey();
        if (survey == null) return null;
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        BCompositeQuestion composite = new BCompositeQuestion();
        composite.setType(9);
        composite.setText(questionnaire.getName());
        composite.setCompositeQnList(questions(questionnaire, -1));
        di.bl().prepareElementBL().prepareCompositeQuestion(composite, survey, -1);
        return composite;
    }

    /**
     * A composite keeps the id of its chapter's first question through every rebuild, so the
     * state needs no fixing.
     */
    public void ensureCompositeConsistency(IQuestioningState state) {
    }

    /**
     * Stores the sub-answers (not for 3 and 14) and sets the next id: 1 shows the composite again
     * when the answers change which sub-questions hold, else validates them all, then applies
     * their UIN formulas and global variables and, like 10, goes on after the chapter's last
     * question; 2 goes back; other commands end, exit or pause the questioning as for a question,
     * or stay.
     */
    public void exploitActivatedCmdForCompositeQn(IQuestioningState state, ICompositeResponse response) throws MQuestBusinessException {
        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        IBResult result = state.getBResult();
        int cmd = state.getActivatedCommand();
        SequenceBL sequence = di.bl().sequenceBL();
        if (cmd == 7 || cmd == 16 || cmd == 170) {
            // from the start, as for a question (after 16 the state no longer holds the composite)
            state.setNextSurveyElementId(sequence.getFollowingShowableElement(0, questionnaire, result, state.getPathCache()));
            return;
        }
        ICompositeQuestion composite = (ICompositeQuestion) state.getCurrentSurveyElement();
        state.setNextSurveyElementId(composite.getSurveyElementId());
        if (response != null && cmd != 3 && cmd != 14) {
            di.bl().responseBL().saveCompositeResponse(composite, response, new Survey(state));
        }
        switch (cmd) {
        case 1:
            ICompositeQuestion rebuilt = (ICompositeQuestion) buildCompositeQuestion(cmd, questionnaire, (IBQuestion) composite, result, state.getPathCache());
            if (!ids(rebuilt).equals(ids(composite))) {
                sequence.addToResponseSequence(rebuilt);
                break;
            }
            Vector<IBQuestion> answered = new Vector<IBQuestion>();
            for (Object o : composite.getCompositeQnList()) {
                IBQuestion q = (IBQuestion) o;
                if (q.getType() != 5) {
                    di.bl().validationBL().validate(questionnaire, result, q,
                            response == null ? null : (IBResponse) response.getReponse(q.getQuestionId()));
                    answered.add(q);
                }
            }
            // as for a question: the UIN formulas once all are valid, then the global variables
            for (IBQuestion q : answered) {
                di.bl().responseValueBL().modifyUIN(questionnaire.getQuestionnaireId(), q, result,
                        response == null ? null : (IBResponse) response.getReponse(q.getQuestionId()));
            }
            for (Object o : composite.getCompositeQnList()) {
                di.bl().globalVarBL().setResponseToGlobalVar(di.bl().responseValueBL(), questionnaire, (IBQuestion) o, result);
            }
            // on as for 10
        case 10:
            Vector<IBQuestion> questions = questions(questionnaire, ((IBQuestion) composite).getChapterId());
            state.setNextSurveyElementId(sequence.getFollowingShowableElement(
                    questions.lastElement().getQuestionId(), questionnaire, result, state.getPathCache()));
            break;
        case 2:
            int previous = sequence.getPreviousShowableElementId(first(composite), result, questionnaire, state.getPathCache());
            sequence.removeFromResponseResultTree(questionnaire, result, composite);
            if (previous != -1) state.setNextSurveyElementId(previous);
            break;
        case 3:
        case 14:
            di.bl().surveyEndBL().handleExitSurveyCmd(state);
            break;
        case 4:
            di.bl().surveyEndBL().handlePauseSurveyCommand(state);
            break;
        case -1:
        case 26:
        case 27:
            sequence.removeFromResponseResultTree(questionnaire, result, composite);
            result.setStatus(4);
            state.setStatus(3);
            state.setNextSurveyElementId(-1);
            break;
        default:
            break;
        }
    }

    /**
     * The composite of the question's chapter, with the chapter's questions whose pre-condition
     * holds as sub-questions (cmd does not change it).
     */
    public ISurveyElement buildCompositeQuestion(int cmd, IBQuestionnaire questionnaire, IBQuestion question, IBResult result,
            Hashtable pathCache) throws MQuestBusinessException {
        Chapter chapter = questionnaire.getChapter(question.getChapterId());
        Vector<IBQuestion> questions = questions(questionnaire, chapter.getChapterId());
        BCompositeQuestion composite = new BCompositeQuestion();
        composite.setSurveyElementId(questions.firstElement().getQuestionId());
        composite.setChapterId(chapter.getChapterId());
        composite.setType(9);
        composite.setVarname(chapter.getVarname());
        composite.setText(chapter.getText());
        composite.setElementProperties(chapter.getElementProperties());
        for (IBQuestion q : questions) {
            if (di.bl().conditionBL().checkPreConditions(q, result, questionnaire, pathCache, di.bl().aclBL()) == q.getQuestionId()) {
                composite.getCompositeQnList().add(q);
            }
        }
        return composite;
    }

    /**
     * The composite built anew for the selected sub-question's chapter, so that the
     * pre-conditions see the answers stored meanwhile.
     */
    public ICompositeQuestion getChangedCompositeDueToSubQuestionSelection(ICompositeQuestion composite, IBQuestion subQuestion,
            IQuestioningState state) throws MQuestBusinessException {
        return (ICompositeQuestion) buildCompositeQuestion(1, state.getBQuestionnaire(), subQuestion, state.getBResult(), state.getPathCache());
    }

    /**
     * The id of the composite's first sub-question in the result tree (its own id when it shows none).
     */
    private static int first(ICompositeQuestion composite) {
        Vector<Integer> shown = ids(composite);
        return shown.isEmpty() ? composite.getSurveyElementId() : shown.firstElement();
    }

    /**
     * The ids of the composite's sub-questions, in order.
     */
    static Vector<Integer> ids(ICompositeQuestion composite) {
        Vector<Integer> ids = new Vector<Integer>();
        for (Object q : composite.getCompositeQnList()) ids.add(((IBQuestion) q).getQuestionId());
        return ids;
    }

    /**
     * The questions of the chapter (all for -1) in document order.
     */
    static Vector<IBQuestion> questions(IBQuestionnaire questionnaire, int chapterId) {
        Vector<IBQuestion> questions = new Vector<IBQuestion>();
        for (Object key : questionnaire.getQuestions().orderedKeys()) {
            IBQuestion q = (IBQuestion) questionnaire.getQuestions().get(key);
            if (chapterId == -1 || q.getChapterId() == chapterId) questions.add(q);
        }
        return questions;
    }
}
