package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.impl.QuestioningBDImpl;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.callback.SurveyControllerCallback;

/**
 * Runs questionings of core.json through the engine's API.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestioningCoreTest {

    QuestioningBDImpl qbd;
    long id;
    IResultDAO results;

    @Before
    public void startApp() {
        AppTestSupport.start();
        results = AbstractQuestioningBaseFactory.getInstance().getResultDAO();
        qbd = new QuestioningBDImpl();
        qbd.setControllerCallback(new SurveyControllerCallback() {
            public long surveyId() {
                return id;
            }

            public void doActionBetweenContinuousSurveys() {
            }
        });
    }

    ISurveyElement start() throws MQuestBusinessException {
        id = qbd.startQning("core", null, null, "en");
        return qbd.getNextSurveyElement(16, null, id);
    }

    ISurveyElement answer(ISurveyElement element, String text) throws MQuestBusinessException {
        return step(1, element, text);
    }

    ISurveyElement step(int cmd, ISurveyElement element, String text) throws MQuestBusinessException {
        ((IBResponse) element.getResponse()).setResponseText(text);
        return qbd.getNextSurveyElement(cmd, element.getResponse(), id);
    }

    static String text(ISurveyElement element) {
        return element.getResponse().getResponseText();
    }

    @Test
    public void startsLiveTaskAndTrainingQuestionings() throws Exception {
        assertEquals(1, start().getSurveyElementId());
        assertEquals("core", qbd.getQuestionnaire(id).getQuestionnaireId());
        assertEquals(1, qbd.getStartQuestionId(id));
        assertEquals(0, qbd.getSurveyState(id));
        assertEquals(false, results.getResult(qbd.getResultId(id)).isTraining());

        id = qbd.startQning("T1", null, "en");
        assertEquals(-1, qbd.getResultId(id));
        assertEquals(1, qbd.getNextSurveyElement(16, null, id).getSurveyElementId());
        assertEquals("demo", qbd.getQuestionnaire(id).getQuestionnaireId());
        assertEquals("T1", qbd.getTaskId(id));

        id = qbd.startQningTraining("core", null, null, "de");
        assertEquals("Ihr Name?", qbd.getNextSurveyElement(16, null, id).getText());
        assertTrue(results.getResult(qbd.getResultId(id)).isTraining());
    }

    @Test
    public void answersAreValidatedStoredAndFinished() throws Exception {
        ISurveyElement q1 = start();
        assertEquals(q1, answer(q1, ""));
        assertEquals(1, q1.getMessages().size());
        ISurveyElement q2 = answer(q1, "Tom");
        assertEquals(0, q2.getMessages().size());
        assertEquals("Tom", AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getGlobalVarValue("gvName"));
        ISurveyElement q3 = answer(q2, "1");
        assertEquals(q3, answer(q3, "many"));
        ISurveyElement q4 = answer(q3, "30");
        assertEquals(4, q4.getSurveyElementId());
        ISurveyElement bye = answer(q4, "dev");
        assertEquals("Thank you, Tom!", bye.getText());
        assertEquals("10", qbd.loadResponse(id, 5).getResponseText());
        assertEquals(bye, qbd.getCurrentSurveyElement(id));
        int resultId = qbd.getResultId(id);

        assertNull(answer(bye, null));
        assertEquals(4, qbd.getSurveyState(id));
        assertEquals(1, results.getResult(resultId).getStatus());
        assertEquals(6, qbd.getResultInformation(id).getResponseIdentifierOfResult().length);
        assertEquals(0, qbd.getResultsInformation(id).getTrainingResultIdList().length);
        qbd.finishSurvey(id);
        try {
            qbd.getSurveyState(id);
            fail();
        } catch (MQuestBusinessException expected) {
        }
    }

    @Test
    public void conditionsGotosHiddenQuestionsAndBack() throws Exception {
        ISurveyElement q2 = answer(start(), "Tom");
        ISurveyElement q3 = answer(q2, "1");
        ISurveyElement bye = answer(q3, "10");
        assertEquals(6, bye.getSurveyElementId());

        // back passes over the hidden question 5 to the answered question 3, then to 2
        q3 = step(2, bye, null);
        assertEquals(3, q3.getSurveyElementId());
        assertEquals("10", text(q3));
        q2 = step(2, q3, "10");
        assertEquals("1", text(q2));

        bye = answer(q2, "2");
        assertEquals(6, bye.getSurveyElementId());
        assertEquals("20", qbd.loadResponse(id, 5).getResponseText());
        assertNull(answer(bye, null));
        assertEquals("[1, 2, 5, 6]", java.util.Arrays.toString(results.getResult(qbd.getResultId(id)).getResultSequence()));
    }

    @Test
    public void skipBackAtTheStartLanguageSwitchConfirmAndInterrupt() throws Exception {
        ISurveyElement q1 = start();
        assertEquals(q1, step(2, q1, ""));
        ISurveyElement q2 = step(10, q1, "");
        assertEquals(2, q2.getSurveyElementId());
        assertTrue(q2.getMessages().isEmpty());
        ISurveyElement de = qbd.refreshSurveyElement("de", q2.getResponse(), id);
        assertEquals("Erster Besuch?", de.getText());
        assertEquals(de, qbd.getCurrentSurveyElement(id));
        assertNull(qbd.confirmCommand(id, 1, de.getResponse()));
        assertEquals(3, qbd.confirmCommand(id, 4, null).getType());
        qbd.incorrectQnnairePw(id);
        qbd.interruptQuestioningState(id);
        try {
            qbd.getSurveyState(id);
            fail();
        } catch (MQuestBusinessException expected) {
        }
    }

    @Test
    public void responsesAreValidatedSavedAndLoaded() throws Exception {
        ISurveyElement q1 = start();
        IBResponse response = (IBResponse) q1.getResponse();
        assertEquals(2, qbd.validateAndSaveResponse(q1, id).getType());
        response.setResponseText("Ann");
        assertNull(qbd.validateAndSaveResponse(q1, id));
        assertEquals("Ann", qbd.loadResponse(id, 1).getResponseText());
        response = qbd.loadResponse(id, 3);
        response.setResponseText("42");
        qbd.saveResponse(id, response);
        assertEquals("42", text(answer(answer(q1, "Ann"), "1")));
    }
}
