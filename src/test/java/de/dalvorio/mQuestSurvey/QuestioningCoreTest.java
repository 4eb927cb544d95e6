/*
 * Runs questionings of the "core", "continuous" and "hc" questionnaires and of task T1 through the
 * qbd facade, using step commands for forward, back, skip, pause, exit and cancel. Along the way
 * it checks validation messages, hidden and skipped questions, global variables, resuming,
 * restarting and the continuous mode. start and step come from AppTestSupport.Questioning and keep
 * the current handle in id; tests that start a further questioning assign id themselves. After
 * finishSurvey or interruptQuestioningState, calls with the old id throw MQuestBusinessException.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.impl.LocalCounter;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuestSurvey.dao.AppDatabase;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs questionings of the sample questionnaires through the engine's API.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestioningCoreTest extends AppTestSupport.Questioning {

    IResultDAO results;
    IMQuestPropertiesDAO properties;

    /**
     * Both DAOs are fetched from the factory before each test; results reads result status,
     * sequence and counts, and properties reads global variables and settings.
     */
    @Before
    public void daos() {
        results = AbstractQuestioningBaseFactory.getInstance().getResultDAO();
        properties = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
    }

    ISurveyElement answer(ISurveyElement element, String text) throws MQuestBusinessException {
        // Command 1 moves forward with text as the answer, returning the same element when
        // validation fails, the next element, or null when the questioning ends.
        return step(1, element, text);
    }

    static String text(ISurveyElement element) {
        // Reads the answer attached to the element, which shows answers restored on back, resume
        // or restart.
        return element.getResponse().getResponseText();
    }

    @Test
    public void startsLiveTaskAndTrainingQuestionings() throws Exception {
        // A live questioning starts at question 1 in state 0 with a non-training result.
        assertEquals(1, start("core").getSurveyElementId());
        assertEquals("core", qbd.getQuestionnaire(id).getQuestionnaireId());
        assertEquals(1, qbd.getStartQuestionId(id));
        assertEquals(0, qbd.getSurveyState(id));
        assertEquals(false, results.getResult(qbd.getResultId(id)).isTraining());

        id = qbd.startQning("T1", null, "en");
        // A task questioning has no result id (-1) right after startQning; command 16 then fetches
        // its first element from questionnaire "demo".
        assertEquals(-1, qbd.getResultId(id));
        assertEquals(1, qbd.getNextSurveyElement(16, null, id).getSurveyElementId());
        assertEquals("demo", qbd.getQuestionnaire(id).getQuestionnaireId());
        assertEquals("T1", qbd.getTaskId(id));

        id = qbd.startQningTraining("core", null, null, "de");
        // Started in training with language "de", so the first text is German and the result is
        // flagged as training.
        assertEquals("Ihr Name?", qbd.getNextSurveyElement(16, null, id).getText());
        assertTrue(results.getResult(qbd.getResultId(id)).isTraining());
    }

    @Test
    public void answersAreValidatedStoredAndFinished() throws Exception {
        ISurveyElement q1 = start("core");
        // An empty answer to the mandatory question 1 keeps the same element and attaches one
        // message.
        assertEquals(q1, answer(q1, ""));
        assertEquals(1, q1.getMessages().size());
        ISurveyElement q2 = answer(q1, "Tom");
        assertEquals(0, q2.getMessages().size());
        // Answering question 1 also stores the name in the global variable gvName, which the
        // closing text uses.
        assertEquals("Tom", AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getGlobalVarValue("gvName"));
        ISurveyElement q3 = answer(q2, "1");
        // "1e2" is rejected at question 3, so the element stays.
        assertEquals(q3, answer(q3, "1e2"));
        ISurveyElement q4 = answer(q3, "30");
        assertEquals(4, q4.getSurveyElementId());
        ISurveyElement bye = answer(q4, "dev");
        assertEquals("Thank you, Tom!", bye.getText());
        // The hidden question 5 holds "10" after Q2 was answered "1"; in the next test, Q2 "2"
        // gives "20".
        assertEquals("10", qbd.loadResponse(id, 5).getResponseText());
        assertEquals(bye, qbd.getCurrentSurveyElement(id));
        int resultId = qbd.getResultId(id);

        // Stepping past the last element returns null, leaving survey state 4 and result status 1
        // with six response identifiers.
        assertNull(answer(bye, null));
        assertEquals(4, qbd.getSurveyState(id));
        assertEquals(1, results.getResult(resultId).getStatus());
        assertEquals(6, qbd.getResultInformation(id).getResponseIdentifierOfResult().length);
        assertEquals(0, qbd.getResultsInformation(id).getTrainingResultIdList().length);
        // finishSurvey releases the handle, so the next call on id must throw.
        qbd.finishSurvey(id);
        try {
            qbd.getSurveyState(id);
            fail();
        } catch (MQuestBusinessException expected) {
        }
    }

    @Test
    public void conditionsGotosHiddenQuestionsAndBack() throws Exception {
        ISurveyElement q2 = answer(start("core"), "Tom");
        ISurveyElement q3 = answer(q2, "1");
        ISurveyElement bye = answer(q3, "10");
        // With Q3 answered "10", question 4 is skipped and the closing question 6 follows.
        assertEquals(6, bye.getSurveyElementId());

        // back passes over the hidden question 5 to the answered question 3, then to 2
        q3 = step(2, bye, null);
        assertEquals(3, q3.getSurveyElementId());
        assertEquals("10", text(q3));
        // Going back keeps question 2's stored answer "1"; the "10" passed here is not taken as
        // Q2's answer.
        q2 = step(2, q3, "10");
        assertEquals("1", text(q2));

        // Q2 "2" skips questions 3 and 4, so the stored sequence holds the hidden 5 but neither 3
        // nor 4.
        bye = answer(q2, "2");
        assertEquals(6, bye.getSurveyElementId());
        assertEquals("20", qbd.loadResponse(id, 5).getResponseText());
        assertNull(answer(bye, null));
        assertEquals("[1, 2, 5, 6]", java.util.Arrays.toString(results.getResult(qbd.getResultId(id)).getResultSequence()));

        // back on the first question shown, with only a hidden question before it, stays there
        assertEquals(7, step(2, start("hc"), null).getSurveyElementId());
    }

    @Test
    public void skipBackAtTheStartLanguageSwitchConfirmAndInterrupt() throws Exception {
        ISurveyElement q1 = start("core");
        // Back on the first question returns the same element, and command 10 moves past the
        // mandatory question without a message.
        assertEquals(q1, step(2, q1, ""));
        ISurveyElement q2 = step(10, q1, "");
        assertEquals(2, q2.getSurveyElementId());
        assertTrue(q2.getMessages().isEmpty());
        // Rebuilds the current element in German and makes it the current one.
        ISurveyElement de = qbd.refreshSurveyElement("de", q2.getResponse(), id);
        assertEquals("Erster Besuch?", de.getText());
        assertEquals(de, qbd.getCurrentSurveyElement(id));
        // Command 1 needs no confirmation, while command 4 returns a confirmation of type 3.
        assertNull(qbd.confirmCommand(id, 1, de.getResponse()));
        assertEquals(3, qbd.confirmCommand(id, 4, null).getType());
        qbd.incorrectQnnairePw(id);
        // After interruptQuestioningState the handle is released, as after finishSurvey.
        qbd.interruptQuestioningState(id);
        try {
            qbd.getSurveyState(id);
            fail();
        } catch (MQuestBusinessException expected) {
        }
    }

    @Test
    public void responsesAreValidatedSavedAndLoaded() throws Exception {
        ISurveyElement q1 = start("core");
        IBResponse response = (IBResponse) q1.getResponse();
        // An empty answer yields a message of type 2 and nothing valid to save; once text is set
        // the call returns null and the answer can be loaded back.
        assertEquals(2, qbd.validateAndSaveResponse(q1, id).getType());
        response.setResponseText("Ann");
        assertNull(qbd.validateAndSaveResponse(q1, id));
        assertEquals("Ann", qbd.loadResponse(id, 1).getResponseText());
        // Saving an answer for question 3 before it is reached makes it appear there later, as
        // "42".
        response = qbd.loadResponse(id, 3);
        response.setResponseText("42");
        qbd.saveResponse(id, response);
        assertEquals("42", text(answer(answer(q1, "Ann"), "1")));
    }

    int localCount(String taskId, String questionnaireId) {
        // Builds a new Core over this qbd and the factory on each call and returns LocalCounter's
        // count of finished questionings for the task and questionnaire.
        return new LocalCounter(Core.build(qbd, AbstractQuestioningBaseFactory.getInstance())).getLocalCount(taskId, questionnaireId);
    }

    @Test
    public void pausedQuestioningsResumeLiveAndInTraining() throws Exception {
        ISurveyElement q2 = answer(start("core"), "Tom");
        int resultId = qbd.getResultId(id);
        // Command 4 ends with survey state 3 and result status 4, which startPausedQning can
        // resume below.
        assertNull(step(4, q2, "1"));
        assertEquals(3, qbd.getSurveyState(id));
        assertEquals(4, results.getResult(resultId).getStatus());
        qbd.finishSurvey(id);
        // gvName is removed so that the check after resuming proves it is restored from the stored
        // result.
        properties.removeGlobalVar("gvName");

        id = qbd.startPausedQning("core", null, resultId);
        // Command 17 fetches the first element of the resumed questioning, which is question 2
        // with its stored answer "1".
        q2 = qbd.getNextSurveyElement(17, null, id);
        assertEquals(2, q2.getSurveyElementId());
        assertEquals("1", text(q2));
        assertEquals("Tom", properties.getGlobalVarValue("gvName"));
        assertEquals("Tom", text(step(2, q2, "1")));

        qbd.interruptQuestioningState(id);
        // The same paused result is reopened in training.
        id = qbd.startPausedQningTraining("core", null, resultId);
        ISurveyElement q1 = qbd.getNextSurveyElement(17, null, id);
        assertEquals("Tom", text(q1));
        // training results are not kept
        assertNull(step(4, q1, "Tom"));
        assertNull(results.getResult(resultId));
    }

    @Test
    public void restartRewindsToTheFirstQuestion() throws Exception {
        // Q2 "2" skips straight to the closing question, and finishing counts one questioning for
        // "core".
        ISurveyElement bye = answer(answer(start("core"), "Tom"), "2");
        int resultId = qbd.getResultId(id);
        assertNull(answer(bye, null));
        assertEquals(1, localCount(null, "core"));
        qbd.finishSurvey(id);

        // Restarting sets the result to status 3 and takes it off the local count.
        id = qbd.restartQning("core", null, resultId);
        assertEquals(3, results.getResult(resultId).getStatus());
        assertEquals(0, localCount(null, "core"));
        ISurveyElement q1 = qbd.getNextSurveyElement(17, null, id);
        // Q1 keeps "Tom", while Q2 and the hidden Q5 are cleared, so answering Q1 again leads to
        // question 2.
        assertEquals("Tom", text(q1));
        assertNull(qbd.loadResponse(id, 2).getResponseText());
        assertNull(qbd.loadResponse(id, 5).getResponseText());
        assertEquals(2, answer(q1, "Tom").getSurveyElementId());
    }

    @Test
    public void exitDeletesTheResultAndAbortsKeepItPaused() throws Exception {
        ISurveyElement q2 = answer(start("core"), "Tom");
        int resultId = qbd.getResultId(id);
        // Command 14 asks for confirmation first, and its text mentions deletion.
        assertTrue(qbd.confirmCommand(id, 14, null).getText().contains("deleted"));
        assertNull(step(14, q2, "1"));
        // Exit leaves state 2, removes the result and counts it as a cancelled questioning.
        assertEquals(2, qbd.getSurveyState(id));
        assertNull(results.getResult(resultId));
        assertEquals(1, results.getResults("core").getCanceledquestionings());

        // Commands -1, 26 and 27 each end a fresh questioning with state 3 and keep the result at
        // status 4.
        for (int cmd : new int[] {-1, 26, 27}) {
            q2 = answer(start("core"), "Tom");
            assertNull(step(cmd, q2, "1"));
            assertEquals(3, qbd.getSurveyState(id));
            assertEquals(4, results.getResult(qbd.getResultId(id)).getStatus());
        }
    }

    @Test
    public void continuousQuestioningsStartTheNextResult() throws Exception {
        // Uploading after each questioning is enabled before the continuous questionnaire starts.
        properties.setUTF(MQuestConfigurationKeys.UPLOAD_RESULTS_AFTER_QNING, "true", true);
        ISurveyElement q2 = answer(start("continuous"), "Main St");
        int first = qbd.getResultId(id);
        // Answering question 2 completes the first data set: the result gets status 1 and the
        // questioning returns to question 1 with a new result id.
        ISurveyElement q1 = answer(q2, "3");
        assertEquals(1, q1.getSurveyElementId());
        // between rises by one each time the continuous questioning moves on to a new data set,
        // whether the last one finished or, as below, was cancelled.
        assertEquals(1, between);
        assertEquals(1, results.getResult(first).getStatus());

        int second = qbd.getResultId(id);
        q2 = answer(q1, "Elm St");
        ((IBResponse) q2.getResponse()).setResponseText("4");
        qbd.saveResponse(id, (IBResponse) q2.getResponse());
        // Command 3 asks for confirmation, and its text says the result is kept.
        assertTrue(qbd.confirmCommand(id, 3, null).getText().contains("kept"));
        // a kept cancelled result loses the answer on screen
        assertEquals(1, qbd.getNextSurveyElement(3, q2.getResponse(), id).getSurveyElementId());
        assertEquals(2, between);
        // The cancelled data set keeps status 8 and its Q1 answer, but not the saved "4" for Q2,
        // and only the finished data set is counted.
        assertEquals(8, results.getResult(second).getStatus());
        assertEquals("Elm St", results.getResponse("continuous", second, -1, 1).getResponseText());
        assertNull(results.getResponse("continuous", second, -1, 2));
        assertEquals(1, localCount(null, "continuous"));
    }

    @Test
    public void finishingUpdatesTheTaskAndCleansUp() throws Exception {
        SQLiteDatabase db = new AppDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Seeds an auto-completion row for "demo", which finishing the task questioning must
        // clear.
        db.execSQL("INSERT INTO auto_completion VALUES ('demo', 'name', 'Old', 0)");
        ISurveyElement e = start(null, "T1");
        // Four answers end the task questioning, so the last step returns null and the task ends
        // at status 3.
        for (String text : new String[] {"Tom", "1", "1;3", "40"}) e = answer(e, text);
        assertNull(e);
        qbd.finishSurvey(id);
        assertEquals(3, AbstractQuestioningBaseFactory.getInstance().getTaskDAO().getTask("T1").getStatus());
        assertEquals(1, localCount("T1", "demo"));
        assertEquals(0, db.compileStatement("SELECT count(*) FROM auto_completion").simpleQueryForLong());

        // The key is set before a training data set of "continuous" and is cleared once that data
        // set completes.
        properties.setUTF("traffic_rides_continuous_4", "1", true);
        id = qbd.startQningTraining("continuous", null, null, "en");
        e = answer(answer(qbd.getNextSurveyElement(16, null, id), "Main St"), "3");
        assertEquals(1, e.getSurveyElementId());
        assertNull(properties.getUTF("traffic_rides_continuous_4", true, true));
        // The training run leaves no result ids for "continuous" under the value 6.
        assertEquals(0, results.getResultIds(null, "continuous", 6).length);
    }
}
