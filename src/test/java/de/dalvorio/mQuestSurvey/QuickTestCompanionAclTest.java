/*
 * Checks the quick test jump started by doGoto or a configured target, the link between master
 * questionnaire "hq" and its companion "hc", adopting answers from another result, and ACL-based
 * choices whose question text shows a count. In hq, question 2 leads on to target 4 only when its
 * answer exceeds 10, otherwise to question 5. The companion link depends on the call order
 * willStartCompanionSurvey, starting the companion, didStartCompanionSurvey, then the did-end
 * calls. While a companion is pending or running, confirmCommand(master, 26) returns null; after
 * didEndCompanionSurvey it returns a confirmation.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * Quick test, companion surveys, adopted results, ACLs and quotas of the hq (shops, companion hc)
 * questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTestCompanionAclTest extends AppTestSupport.Questioning {

    /**
     * Sets the chosen ACL key on the response and passes the same key as the answer text before
     * moving forward.
     */
    ISurveyElement selectShop(ISurveyElement q1, String key) throws MQuestBusinessException {
        ((IBResponse) q1.getResponse()).setResponseAclKey(key);
        return step(1, q1, key);
    }

    static void assertContext(int master, String masterQn, int companion, String companionQn, CompanionSurveyContext c) {
        // All four values are joined into one assertion so that a mismatch shows the whole
        // context.
        assertEquals(master + masterQn + companion + companionQn, c.getMasterSurveyDataSetId() + c.getMasterQuestionnaire()
                + c.getCompanionSurveyDataSetId() + c.getCompanionQuestionnaire());
    }

    @Test
    public void quickTestWalksToTheTargetAndBack() throws Exception {
        start("hq");
        // Jumping to target 4 from question 1 returns question 2, the next one on the path.
        ISurveyElement q2 = qbd.doGoto(id, 4, null);
        assertEquals(2, q2.getSurveyElementId());
        ISurveyElement target = step(1, q2, "20");
        assertEquals(4, target.getSurveyElementId());
        q2 = step(2, target, null);
        assertEquals(2, q2.getSurveyElementId());
        // Back from the target returns to question 2, and back on question 2 stays there.
        assertEquals(q2, step(2, q2, "20"));
        target = step(1, q2, "20");
        assertEquals(4, target.getSurveyElementId());
        // answering the target ends the questioning (before question 5)
        assertNull(step(1, target, null));
        // finished (4), with its companion survey still to come (8)
        assertEquals(8, qbd.getSurveyState(id));
    }

    @Test
    public void quickTestRejectsTargetsOutsideTheQuestioningAndEndsWhereAConditionCutsThePath() throws Exception {
        start("hq");
        try {
            // A target outside the questioning is refused with this exact message.
            qbd.doGoto(id, 99, null);
            fail();
        } catch (MQuestBusinessException e) {
            assertEquals("This question is not part of the questioning.", e.getMessage());
        }
        // Q2>10 skips the target: the quick test ends and the questioning goes on as usual
        ISurveyElement q5 = step(1, qbd.doGoto(id, 4, null), "5");
        assertEquals(5, q5.getSurveyElementId());
        assertNull(step(1, q5, null));
        // a configured target: the new questioning starts on the path to it
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setInt("quick_test_goto_hq", 4, true);
        ISurveyElement q2 = start("hq");
        assertEquals(2, q2.getSurveyElementId());
        assertEquals(q2, step(2, q2, null));
        assertEquals(4, step(1, q2, "20").getSurveyElementId());
    }

    @Test
    public void companionSurveysAreLinkedToTheirMaster() throws Exception {
        ISurveyElement q1 = start("hq");
        long master = id;
        int masterResult = qbd.getResultId(master);
        // Exiting the master with command 14 leaves state 8, since its companion survey is still
        // to come.
        assertNull(step(14, q1, null));
        assertEquals(8, qbd.getSurveyState(master));

        qbd.willStartCompanionSurvey(master);
        start("hc");
        long companion = id;
        int companionResult = qbd.getResultId(companion);
        // Called after the companion has started, with the master's result id, so both sides
        // report the same four values.
        qbd.didStartCompanionSurvey(masterResult, "hq", companion);
        assertContext(masterResult, "hq", companionResult, "hc", qbd.getMasterSurvey(companion));
        assertContext(masterResult, "hq", companionResult, "hc", qbd.getCompanionSurvey(master));

        // the continuous companion's next data set takes over the link
        ISurveyElement next = step(1, qbd.getCurrentSurveyElement(companion), "3");
        int nextResult = qbd.getResultId(companion);
        assertContext(masterResult, "hq", nextResult, "hc", qbd.getMasterSurvey(companion));
        assertNull(qbd.confirmCommand(master, 26, null));
        qbd.didEndCompanionSurvey(companion);
        assertNotNull(qbd.confirmCommand(master, 26, null));
        // the companion survey starts again
        qbd.willStartCompanionSurvey(master);
        assertNull(qbd.confirmCommand(master, 26, null));

        // Ending the companion with 14 leaves state 7 while the master is linked; after
        // didEndMasterSurvey a new companion ends with state 2.
        assertNull(step(14, next, null));
        assertEquals(7, qbd.getSurveyState(companion));
        start("hc");
        qbd.didStartCompanionSurvey(masterResult, "hq", id);
        qbd.didEndMasterSurvey(master);
        assertNull(step(14, qbd.getCurrentSurveyElement(id), null));
        assertEquals(2, qbd.getSurveyState(id));
    }

    @Test
    public void adoptedResultsAnswerQuestionsOfTheSameVarname() throws Exception {
        ISurveyElement q1 = start("hq");
        int shopsResult = qbd.getResultId(id);
        // Shop S2 and Q2 "12" are answered in hq; adoptResult then fills hc's question 7 from that
        // result.
        step(1, selectShop(q1, "S2"), "12");
        start("hc");
        qbd.adoptResult(id, 0, shopsResult);
        assertEquals("12", qbd.loadResponse(id, 7).getResponseText());
        try {
            // An unknown result id is refused with this exact message.
            qbd.adoptResult(id, 0, 999);
            fail();
        } catch (MQuestBusinessException e) {
            assertEquals("Unknown result 999", e.getMessage());
        }
    }

    @Test
    public void aclListsAreSelectedFromAndQuotasCountFinishedQuestionings() throws Exception {
        ISurveyElement q1 = start("hq");
        // The ACL source reads the fields of each entry by key, here the city of shop S2.
        assertEquals("Essen", qbd.getACLSource(id, q1).getEntry("S2").get("city"));
        // Asize>100 leads to question 3
        ISurveyElement q3 = selectShop(q1, "S1");
        // The trailing count is 0 before any finished S1 questioning.
        assertEquals("Bonn Shop Essen 0", q3.getText());
        assertNull(step(1, step(1, q3, "x"), null));

        id = qbd.startQningTraining("hq", null, null, "en");
        q3 = selectShop(qbd.getNextSurveyElement(16, null, id), "S1");
        // After one finished live questioning the count is 1, and a finished training questioning
        // does not raise it.
        assertEquals("Bonn Shop Essen 1", q3.getText());
        assertNull(step(1, step(1, q3, "x"), null));
        assertEquals("Bonn Shop Essen 1", selectShop(start("hq"), "S1").getText());
    }
}
