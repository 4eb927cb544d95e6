/*
 * Drives the questionnaires chapters and dynamic through QuestioningBDImpl and checks chapter
 * overviews with their state texts, the validation of incomplete chapters, pausing and cancelling
 * a chapter, confirmations for leaving chapters, dynamic iterations and the trimming of empty
 * ones. Each test runs after the parent's startApp and after properties, which fetches the DAO
 * whose setBoolean switches engine options partway through a test. select builds a BResponse for
 * one choice and choose sends it; step sends a text answer. Each command is a plain int, and each
 * test reads the engine's reaction from the element that comes back.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * Chapter overviews, validation, chapter pause and cancel, dynamic chapters and criteria marking,
 * through the engine's API on the questionnaires "chapters" (overview 100 with Home 110: 111, 112,
 * sub-chapter Rooms 113: 114; and Shop 120: 121) and "dynamic" (dynamic chapter 10 "Person": 11, 12; 1 to 2 iterations).
 */
@RunWith(RobolectricTestRunner.class)
public class ChaptersTest extends AppTestSupport.Questioning {

    /**
     * Properties DAO used to switch options such as appending chapter states, deleting an
     * iteration on leaving and trimming empty chapters.
     */
    IMQuestPropertiesDAO properties;

    @Before
    public void properties() {
        properties = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
    }

    /** The overview of "chapters", after the first question. */
    ISurveyElement overview() throws MQuestBusinessException {
        // Question 1 takes the name, and overview 100 follows it.
        return step(1, start("chapters"), "Tom");
    }

    BResponse select(ISurveyElement element, int index) throws MQuestBusinessException {
        // A fresh response bound to the running result; the choice is marked selected on the
        // element's own choice object and is also set as the response's only selected choice.
        BResponse response = new BResponse(qbd.getResultId(id));
        response.setQuestionId(element.getSurveyElementId());
        ((BChapterChoice) element.getChoices()[index]).setSelected(true);
        response.setSelectedChoices(new IChoice[]{element.getChoices()[index]});
        return response;
    }

    ISurveyElement choose(int cmd, ISurveyElement element, int index) throws MQuestBusinessException {
        return qbd.getNextSurveyElement(cmd, select(element, index), id);
    }

    /**
     * Choice texts in order, so overview and validation lists compare as one string.
     */
    static List<String> texts(ISurveyElement element) {
        List<String> texts = new ArrayList<String>();
        for (IChoice choice : element.getChoices()) texts.add(choice.getText());
        return texts;
    }

    @Test
    public void overviewOpensItsChaptersAndShowsTheirState() throws Exception {
        ISurveyElement overview = overview();
        // The overview element has type 101, and its choices are the chapters with their state,
        // followed by Continue.
        assertEquals(101, overview.getType());
        assertEquals("[Home (not started), Shop (not started), Continue]", texts(overview).toString());
        // Choosing Home opens its first question 111; answering 111, 112 and 114 in sub-chapter
        // Rooms completes Home and returns to the overview.
        ISurveyElement street = choose(1, overview, 0);
        assertEquals(111, street.getSurveyElementId());
        overview = step(1, step(1, step(1, street, "Main St"), "Rome"), "4");
        assertEquals("[Home (complete), Shop (not started), Continue]", texts(overview).toString());
        // With CHAPTER_OVERVIEW_APPEND_STATE off, refreshing the current element drops the state
        // suffixes.
        properties.setBoolean(MQuestConfigurationKeys.CHAPTER_OVERVIEW_APPEND_STATE, false, true);
        assertEquals("[Home, Shop, Continue]", texts(qbd.refreshSurveyElement("en", null, id)).toString());
    }

    @Test
    public void incompleteChaptersAreOfferedForReworkWithTheirPassword() throws Exception {
        // Continue with both chapters unfinished leads to the validation element of type 102,
        // while the survey state reads 1.
        ISurveyElement validation = choose(1, overview(), 2);
        assertEquals(1, qbd.getSurveyState(id));
        assertEquals(102, validation.getType());
        assertEquals("[Home, Shop, Continue anyway]", texts(validation).toString());
        BResponse shop = select(validation, 1);
        // Command 1 on Shop first yields a confirmation of type 2; command 19 with the password
        // secret as response text passes without one.
        assertEquals(2, qbd.confirmCommand(id, 1, shop).getType());
        shop.setResponseText("secret");
        assertNull(qbd.confirmCommand(id, 19, shop));
        // Reworking Shop answers 121 with Ann and returns to the validation, which now lists only
        // Home.
        validation = step(1, qbd.getNextSurveyElement(1, shop, id), "Ann");
        assertEquals("[Home, Continue anyway]", texts(validation).toString());
        // Continue anyway reaches element 2, and stepping on from it reaches the closing
        // validation, of type 103 with element id 0.
        ISurveyElement bye = choose(1, validation, 1);
        validation = step(1, bye, null);
        assertEquals(103, validation.getType());
        assertEquals(0, validation.getSurveyElementId());
        // back from the closing validation: the element before it
        bye = qbd.getNextSurveyElement(2, validation.getResponse(), id);
        // Command 2 from the closing validation goes back to element 2, the element before it.
        assertEquals(2, bye.getSurveyElementId());
        validation = step(1, bye, null);
        // Continue anyway at the closing validation ends the questioning: no further element, and
        // the survey state reads 4.
        assertNull(choose(1, validation, 1));
        assertEquals(4, qbd.getSurveyState(id));
    }

    @Test
    public void pausedChapterContinuesAndCancelledChapterLosesItsAnswers() throws Exception {
        // Command 18 after Home's first answer returns to the overview with Home started, and
        // reopening Home shows the kept answer.
        ISurveyElement overview = step(18, choose(1, overview(), 0), "Main St");
        assertEquals("Home (started)", overview.getChoices()[0].getText());
        ISurveyElement street = choose(1, overview, 0);
        assertEquals("Main St", street.getResponse().getResponseText());
        // Command 30 after the second answer brings back the overview with Home not started, and
        // the stored response of 111 is gone from the result.
        overview = step(30, step(1, street, "Main St"), "Rome");
        assertEquals("Home (not started)", overview.getChoices()[0].getText());
        assertNull(AbstractQuestioningBaseFactory.getInstance().getResultDAO().getResponse("chapters", qbd.getResultId(id), -1, 111));
    }

    @Test
    public void chapterPausedInItsSubChapterIsCompletedAndBackLeadsToTheOverview() throws Exception {
        // After three answers, command 18 shows Home as started; reopening it resumes at 114 in
        // Rooms, whose answer completes Home.
        ISurveyElement overview = step(18, step(1, step(1, choose(1, overview(), 0), "Main St"), "Rome"), "4");
        assertEquals("Home (started)", overview.getChoices()[0].getText());
        ISurveyElement rooms = choose(1, overview, 0);
        assertEquals(114, rooms.getSurveyElementId());
        overview = step(1, rooms, "4");
        assertEquals("Home (complete)", overview.getChoices()[0].getText());

        // back from the first question of the next chapter: its overview, not Home's last answer
        ISurveyElement owner = choose(1, overview, 1);
        // Back from Shop's first question asks for confirmation; command 2 with no response then
        // lands on overview 100, from which Home opens at 111 again.
        assertEquals("Going back leaves this chapter. Continue?", qbd.confirmCommand(id, 2, owner.getResponse()).getText());
        overview = qbd.getNextSurveyElement(2, null, id);
        assertEquals(100, overview.getSurveyElementId());
        assertEquals(111, choose(1, overview, 0).getSurveyElementId());
    }

    @Test
    public void questioningPausedOnTheOverviewKeepsItsChapters() throws Exception {
        step(1, step(1, step(1, choose(1, overview(), 0), "Main St"), "Rome"), "4");
        // The result id is taken before finishing, because restarting the paused questioning needs
        // it.
        int resultId = qbd.getResultId(id);
        // Command 4 on the overview returns no element; the paused result is then finished,
        // restarted, and opened with command 17.
        assertNull(qbd.getNextSurveyElement(4, null, id));
        qbd.finishSurvey(id);
        id = qbd.startPausedQning("chapters", null, resultId);
        ISurveyElement overview = qbd.getNextSurveyElement(17, null, id);
        assertEquals("Home (complete)", overview.getChoices()[0].getText());
    }

    @Test
    public void chapterNavigationIsConfirmed() throws Exception {
        ISurveyElement street = choose(1, overview(), 0);
        // Going back out of Home asks for confirmation, and command 19 on Home from the overview
        // gives a confirmation of type 3.
        assertEquals("Going back leaves this chapter. Continue?", qbd.confirmCommand(id, 2, street.getResponse()).getText());
        ISurveyElement overview = step(1, step(1, step(1, street, "Main St"), "Rome"), "4");
        assertEquals(3, qbd.confirmCommand(id, 19, select(overview, 0)).getType());
        ISurveyElement validation = choose(1, overview, 2);
        // Continue with Shop unfinished asks for confirmation even with a null response.
        assertEquals("Some chapters are still incomplete. Continue anyway?", qbd.confirmCommand(id, 1, null).getText());
        ISurveyElement bye = choose(1, validation, 1);
        // Continuing past bye is refused while a chapter is incomplete.
        assertEquals("Please complete all chapters first.", qbd.confirmCommand(id, 1, bye.getResponse()).getText());
        // overview() starts a new questioning: Shop is answered with Ann, then Continue and
        // Continue anyway reach bye, this time with a different message.
        bye = choose(1, choose(1, step(1, choose(1, overview(), 1), "Ann"), 2), 1);
        assertEquals("Some chapters are not complete yet.", qbd.confirmCommand(id, 1, bye.getResponse()).getText());
    }

    @Test
    public void dynamicChapterIterationsAreAddedOpenedAndDeleted() throws Exception {
        // The dynamic questionnaire opens on dynamic chapter 10 with no iterations.
        ISurveyElement persons = start("dynamic");
        assertEquals("0 persons", persons.getText());
        // back at the start stays
        persons = qbd.getNextSurveyElement(2, null, id);
        // Going back from the first element stays on chapter 10.
        assertEquals(10, persons.getSurveyElementId());
        // Moving on with no iteration returns the same element with one message, since the chapter
        // needs 1 to 2 iterations.
        assertEquals(persons, qbd.getNextSurveyElement(1, null, id));
        assertEquals(1, persons.getMessages().size());
        // Command 22 opens a new iteration, and its two answers return to the chapter, now
        // counting one person.
        persons = step(1, step(1, qbd.getNextSurveyElement(22, null, id), "Ann"), "30");
        assertEquals("1 persons", persons.getText());
        // opened again, back from its first question after the confirmation: the dynamic chapter
        ISurveyElement ann = choose(23, persons, 0);
        qbd.confirmCommand(id, 2, ann.getResponse());
        assertEquals(10, step(2, ann, "Ann").getSurveyElementId());
        // A second iteration left with command 18 after one answer shows as started; command 22
        // then yields a message, as no third iteration is allowed.
        persons = step(18, qbd.getNextSurveyElement(22, null, id), "Ben");
        assertEquals("[Person 1 (complete), Person 2 (started)]", texts(persons).toString());
        assertEquals(1, qbd.getNextSurveyElement(22, null, id).getMessages().size());
        // Command 24 on iteration 0 shows its first answer Ann, and going back from there returns
        // to the chapter.
        assertEquals("Ann", choose(24, persons, 0).getResponse().getResponseText());
        persons = step(2, qbd.getCurrentSurveyElement(id), "Ann");
        ISurveyElement first = choose(23, persons, 1);
        assertEquals("Ben", first.getResponse().getResponseText());
        assertEquals("First name of person 2?", first.getText());
        // With DELETE_ITERATION_ON_LEAVING on, going back from iteration 1 asks a type 3
        // confirmation and then drops it, leaving only Person 1.
        properties.setBoolean(MQuestConfigurationKeys.DELETE_ITERATION_ON_LEAVING, true, true);
        assertEquals(3, qbd.confirmCommand(id, 2, first.getResponse()).getType());
        persons = step(2, first, "Ben");
        assertEquals("[Person 1 (complete)]", texts(persons).toString());
        // Deleting index 0 returns the chapter element with no choices and a count of 0.
        persons = qbd.deleteDynamicIteration(persons, 0, id);
        assertEquals(0, persons.getChoices().length);
        assertEquals("0 persons", persons.getText());
    }

    @Test
    public void emptyIterationsAreTrimmedAtTheEnd() throws Exception {
        // With TRIM_EMPTY_CHAPTERS on, the iteration left after an empty answer is dropped when
        // the questioning ends, so the stored result keeps only Cy's iteration.
        properties.setBoolean(MQuestConfigurationKeys.TRIM_EMPTY_CHAPTERS, true, true);
        start("dynamic");
        step(18, qbd.getNextSurveyElement(22, null, id), "");
        step(1, step(1, qbd.getNextSurveyElement(22, null, id), "Cy"), "5");
        int resultId = qbd.getResultId(id);
        // The questioning ends here, so no next element comes back.
        assertNull(step(1, qbd.getNextSurveyElement(1, null, id), null));
        assertEquals(1, AbstractQuestioningBaseFactory.getInstance().getResultDAO().getResult(resultId)
                .getDynamicChapterResults().get(10).getDynamicChapterIterations().size());
    }

    @Test
    public void criteriaAreMarkedInTheSubChapters() throws Exception {
        overview();
        // Command 101 right after the overview returns an element whose second choice alone is
        // selected.
        ISurveyElement marked = qbd.getNextSurveyElement(101, null, id);
        assertTrue(marked.getChoices()[1].isSelected());
        assertEquals(false, marked.getChoices()[0].isSelected() || marked.getChoices()[2].isSelected());
    }
}
