/*
 * Runs the audit questionnaire on task TA through the engine's API and checks what the audit logic
 * derives from the answers: criterion states, base-data scores and states, the deviations with
 * their descriptions, and a JSON summary stored as a typed map. JUnit runs the parent's startApp
 * before startAudit, which builds the Core over the same QuestioningBDImpl and then starts the
 * questioning. step moves one element at a time and asserts the element id, so a change in the
 * questionnaire's order fails at the first unexpected element.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.AuditBL;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.DeviationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.audit.AuditContext.Deviation;
import de.dalvorio.mQuest.base.businesslogic.model.audit.Basedata;
import de.dalvorio.mQuest.base.businesslogic.model.audit.TestCriterion;
import de.dalvorio.mQuest.base.businesslogic.model.audit.custom.Contract;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * Audits with the audit questionnaire (task TA, base data C1, C2, C4): the floors criterion (C1, C2)
 * gets a deviation affecting C1, the critical cold chain criterion (C2) one affecting C2.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditTest extends AppTestSupport.Questioning {

    /**
     * Core built over the test's QuestioningBDImpl; AuditBL and DeviationBL take it, and its model
     * gives the running questionnaire and result.
     */
    Core di;
    /**
     * The element shown now; each step replaces it with the one the engine returns.
     */
    ISurveyElement element;

    @Before
    public void startAudit() throws Exception {
        di = Core.build(qbd, AbstractQuestioningBaseFactory.getInstance());
        element = start("audit", "TA");
    }

    void step(int elementId, int cmd, String text) throws Exception {
        assertEquals(elementId, element.getSurveyElementId());
        // A null text sends the element's response unchanged, as for the chapter elements that
        // only take a command.
        if (text != null) ((IBResponse) element.getResponse()).setResponseText(text);
        element = qbd.getNextSurveyElement(cmd, element.getResponse(), id);
    }

    /** Answers the hygiene topic, adding one deviation in each criterion (cmd 22 adds an iteration). */
    void auditHygiene() throws Exception {
        // Answering neg to 111 leads into dynamic chapter 120, where command 22 opens an iteration
        // holding a description, an action, a due date, the responsibles 1;2 and base data C1;
        // command 1 on 120 then moves on to 131.
        step(111, 1, "neg");
        step(120, 22, null);
        step(121, 1, "Dirty floor");
        step(122, 1, "Mop daily");
        // The date is typed as day.month.year and later comes back as a medium date for 24
        // December 2030.
        step(123, 1, "24.12.2030");
        // Selecting 1;2 shows up in the deviation as Manager, Cleaner.
        step(124, 1, "1;2");
        step(125, 1, "C1");
        step(120, 1, null);
        // The second deviation gives only a description and base data C2, so its responsible stays
        // null.
        step(131, 1, "neg");
        step(140, 22, null);
        step(141, 1, "Warm fridge");
        step(142, 1, "C2");
        step(140, 1, null);
    }

    /**
     * Renders each contract as id, name, state and requirement count, so contract lists can be
     * compared as strings.
     */
    static List<String> show(List<Contract> contracts) {
        List<String> shown = new ArrayList<String>();
        for (Contract c : contracts) shown.add(c.id + " " + c.name + " " + c.state + " " + c.requirement_count);
        return shown;
    }

    @Test
    public void criteriaAndContractStatesFollowTheAnswers() throws Exception {
        auditHygiene();
        AuditBL audit = new AuditBL(di);
        IBQuestionnaire q = di.model().survey().getQuestionnaire();
        List<Basedata> task = audit.getTaskBaseData();
        assertEquals(Arrays.asList("C1", "C2", "C4"), audit.getTaskBaseDataIds());
        // The name of C4 equals its id, while C2 is named Catering.
        assertEquals("C4", task.get(2).getName());
        assertEquals("Catering", task.get(1).getName());
        // Topic chapter 100 maps to C1 and C2 in no fixed order, hence the set comparison; chapter
        // 200 maps to C1 only.
        assertEquals(new HashSet<String>(Arrays.asList("C1", "C2")), new HashSet<String>(audit.getContractsOfTopic(q.getChapter(100))));
        assertEquals(Arrays.asList("C1"), audit.getContractsOfTopic(q.getChapter(200)));
        // the safety topic is not audited yet
        assertEquals(1, audit.getAuditCriteria(task).get("T2").get(0).state);

        // Answering 211 with pos moves the safety criterion from state 1 to 2, and every hygiene
        // criterion reads state 4.
        step(211, 1, "pos");
        Map<String, List<TestCriterion>> criteria = audit.getAuditCriteria(task);
        assertEquals(2, criteria.get("T2").get(0).state);
        // The criterion id serves as the assertion message, naming the criterion that failed.
        for (TestCriterion tc : criteria.get("T1"))
            assertEquals(tc.criterionId, 4, tc.state);
        // C1: one of two criteria not met; C2: the critical one not met; C4: offered by none
        assertEquals(Arrays.asList("C1 Cleaning 2 0", "C2 Catering 3 0", "C4 C4 0 0"), show(audit.getBaseDataScores(task, criteria, q)));
        // Base-data states are computed against the criteria list that is passed in, so the
        // hygiene and safety lists give different states and counts for C1, and C3, which is
        // absent from the task, still gets an entry.
        Map<String, Basedata> model = audit.getBaseDataModel();
        assertEquals(Arrays.asList("C1 Cleaning 2 1", "C2 Catering 3 2", "C3 Security 0 0"),
                show(audit.getBaseDataStates(q, Arrays.asList("C1", "C2", "C3"), criteria.get("T1"), model)));
        assertEquals(Arrays.asList("C1 Cleaning 1 1", "C3 Security 1 1"),
                show(audit.getBaseDataStates(q, Arrays.asList("C1", "C3"), criteria.get("T2"), model)));
    }

    @Test
    public void deviationsCarryTheirDescriptions() throws Exception {
        auditHygiene();
        // The deviations come back in the order they were added, floor first, then fridge.
        List<Deviation> deviations = new DeviationBL(di).getDeviations();
        assertEquals(2, deviations.size());
        Deviation floor = deviations.get(0), fridge = deviations.get(1);
        assertEquals(Arrays.asList("Hygiene", "Clean floors", "Dirty floor", "Mop daily", "Manager, Cleaner", "Cleaning"),
                Arrays.asList(floor.topicName, floor.criterionName, floor.description, floor.actionDescription, floor.responsible, floor.affectedBaseData));
        // The expected date uses the default locale's medium format, so the check holds in any
        // locale; GregorianCalendar counts months from 0, so 11 is December.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(2030, 11, 24).getTime()),
                floor.implementationDueDate);
        assertEquals(Arrays.asList("Cold chain", "Warm fridge", "Catering"), Arrays.asList(fridge.criterionName, fridge.description, fridge.affectedBaseData));
        assertNull(fridge.responsible);
        // The fridge deviation's id is the id of the first iteration of dynamic chapter 140.
        assertEquals(di.bl().dynamicChapterBL().getDynamicChapterIterations(140, di.model().survey().getResult()).get(0).getIterationId(),
                fridge.deviationId);
    }

    @Test
    public void aceOutputsAreStoredAsJson() throws Exception {
        auditHygiene();
        step(211, 1, "pos");
        // The summary element 300 follows 211, and its response text is the JSON built from the
        // ace outputs.
        assertEquals(300, element.getSurveyElementId());
        // keys after the last '_'; nullValue() leaves its key out
        Map<?, ?> shown = new com.google.gson.Gson().fromJson(element.getResponse().getResponseText(), Map.class);
        assertEquals(2, shown.size());
        assertEquals("deviations", shown.get("result"));
        // Gson reads JSON numbers as doubles, so the count of two deviations shows as 2.0.
        assertEquals(2.0, shown.get("deviations"));
        step(300, 1, null);
        // Read back as a typed response of the summary variable, the value is a MAP equal to what
        // the element showed.
        ResponseBL.Response stored = di.bl().responseBL().getTypedResponse(-1, -1, "summary");
        assertEquals(ResponseBL.Response.Type.MAP, stored.value.type);
        assertEquals(shown, stored.value.object);
    }
}
