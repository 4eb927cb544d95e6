/*
 * Tests composite questions, stepping through forms, choice filtering, media answers and templates
 * on the composite questionnaire through QuestioningBDImpl. composite() starts the questionnaire
 * on task T1 and answers question 1, so composite 11 follows. answer fills each sub-question's own
 * response with a text and sends them all in one BCompositeResponse. Sub-questions appear and
 * disappear with earlier answers, so the tests compare the composite's id list after each answer
 * and check what the stored result keeps.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dalvorio.mQuest.base.businesslogic.impl.TemplateCoreContext;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeResponse;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.media.MediaControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Composites, forms, choice filters, media answers and templates of composite.json, through the
 * engine's API.
 */
@RunWith(RobolectricTestRunner.class)
public class CompositeFormsMediaTest extends AppTestSupport.Questioning {

    /** Starts composite.json on task T1 and answers the name: the composite follows. */
    ICompositeQuestion composite() throws Exception {
        return (ICompositeQuestion) step(1, start("composite", "T1"), "Ann");
    }

    /**
     * Sub-question at position i of the composite's current list, which changes as answers add or
     * hide questions.
     */
    static ISurveyElement sub(ICompositeQuestion c, int i) {
        return (ISurveyElement) c.getCompositeQnList().get(i);
    }

    /**
     * Element ids in list order, used to compare composite and form contents.
     */
    static List<Integer> ids(List<?> elements) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object e : elements) ids.add(((ISurveyElement) e).getSurveyElementId());
        return ids;
    }

    /** Answers the composite with the texts of its sub-questions in order. */
    ISurveyElement answer(ICompositeQuestion c, String... texts) throws Exception {
        // Only the first texts.length sub-questions are answered; the rest keep the responses they
        // already hold.
        BCompositeResponse response = new BCompositeResponse(c.getSurveyElementId());
        for (int i = 0; i < texts.length; i++) {
            ((IBResponse) sub(c, i).getResponse()).setResponseText(texts[i]);
            response.putReponse(sub(c, i).getSurveyElementId(), sub(c, i).getResponse());
        }
        return qbd.getNextSurveyElement(1, response, id);
    }

    @Test
    public void compositeIsBuiltRebuiltValidatedAnsweredAndShownAgain() throws Exception {
        ICompositeQuestion c = composite();
        // A composite is type 9, carries the id of its first sub-question 11, and its text
        // includes the name Ann given to question 1.
        assertEquals(9, c.getType());
        assertEquals(11, c.getSurveyElementId());
        assertEquals("Habits of Ann", c.getText());
        assertEquals(List.of(11, 13), ids(c.getCompositeQnList()));

        ((IBResponse) sub(c, 0).getResponse()).setResponseText("1");
        // An action event on 11 with the answer 1 rebuilds the list to add 12 and stores that
        // answer at once.
        c = qbd.getCompositeActionEventResult(c, (IBQuestion) sub(c, 0), id);
        assertEquals(List.of(11, 12, 13), ids(c.getCompositeQnList()));
        assertEquals("1", qbd.loadResponse(id, 11).getResponseText());

        // The text five in 12 fails validation, so the same composite comes back with one message.
        assertEquals(c, answer(c, "1", "five", null));
        assertEquals(1, c.getMessages().size());
        // With 4.6 the answer passes and moves on to photo element 20, while 12 is stored as 5.
        ISurveyElement photo = answer(c, "1", "4.6", null);
        assertEquals(20, photo.getSurveyElementId());
        // the sub-answers' UIN formula and global variable, as for single questions
        assertEquals("5", qbd.loadResponse(id, 12).getResponseText());
        assertEquals("1", AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getGlobalVarValue("gvSmoker"));

        // Template keys map to question ids: 1 gives Ann, 12 gives its stored 5, and the
        // unanswered 30 gives an empty string.
        TemplateCoreContext ctx = qbd.fillTemplateContext(id, Map.of("who", "1", "many", "12", "city", "30"), new TemplateCoreContext());
        assertEquals(Map.of("who", "Ann", "many", "5", "city", ""), ctx.getValues());

        // Command 2 goes back from the photo to the composite with its stored answers, and once
        // more to question 1.
        c = (ICompositeQuestion) qbd.getNextSurveyElement(2, null, id);
        assertEquals(11, c.getSurveyElementId());
        assertEquals("5", sub(c, 1).getResponse().getResponseText());
        ISurveyElement name = qbd.getNextSurveyElement(2, null, id);
        assertEquals(1, name.getSurveyElementId());

        int resultId = qbd.getResultId(id);
        // Answering the name again and sending command 3 returns to question 1 under a result id
        // one higher.
        step(1, name, "Bo");
        assertEquals(1, qbd.getNextSurveyElement(3, null, id).getSurveyElementId());
        assertEquals(resultId + 1, qbd.getResultId(id));
    }

    @Test
    public void answersThatChangeTheSubQuestionsShowTheCompositeAgain() throws Exception {
        // Answering only 11 with 1 adds 12, so the composite is shown again instead of moving on.
        ICompositeQuestion c = (ICompositeQuestion) answer(composite(), "1");
        assertEquals(List.of(11, 12, 13), ids(c.getCompositeQnList()));
        answer(c, "1", "5", null);
        c = (ICompositeQuestion) qbd.getNextSurveyElement(2, null, id);
        // Changing 11 to 2 hides 12, and the composite is shown once more.
        c = (ICompositeQuestion) answer(c, "2", "5", null);
        assertEquals(List.of(11, 13), ids(c.getCompositeQnList()));

        // finished, the answer of the question hidden meanwhile is gone
        int resultId = qbd.getResultId(id);
        // Answering through to the end returns null, and the result keeps 11 but not the earlier
        // answer of the hidden 12.
        assertNull(step(1, step(1, step(1, answer(c, "2", null), ""), ""), "1"));
        IResultDAO results = AbstractQuestioningBaseFactory.getInstance().getResultDAO();
        assertEquals("2", results.getResponse("composite", resultId, -1, 11).getResponseText());
        assertNull(results.getResponse("composite", resultId, -1, 12));
    }

    @Test
    public void questionnaireIsSteppedThroughAsForms() throws Exception {
        // In form mode each getNextSurveyForm call takes the previous form (null at the start) and
        // returns the next group of elements, or null after the last group.
        id = qbd.setupSurveyContext("composite", 0);
        ISurveyForm form = qbd.getNextSurveyForm(id, null);
        assertEquals(List.of(1), ids(form.getElements()));
        form = qbd.getNextSurveyForm(id, form);
        assertEquals(List.of(11, 12, 13), ids(form.getElements()));
        form = qbd.getNextSurveyForm(id, form);
        assertEquals(List.of(20, 21, 30), ids(form.getElements()));
        assertNull(qbd.getNextSurveyForm(id, form));

        // All questions are flattened into one type 9 composite, in questionnaire order.
        ICompositeQuestion all = (ICompositeQuestion) qbd.buildCompositeSurvey();
        assertEquals(9, all.getType());
        assertEquals(List.of(1, 11, 12, 13, 20, 21, 30), ids(all.getCompositeQnList()));
    }

    @Test
    public void choicesAreFilteredAndTheInputKeptUntilTheResultEnds() throws Exception {
        id = qbd.setupSurveyContext("composite", 0);
        ISurveyElement city = (ISurveyElement) ((IBQuestionnaire) qbd.getQuestionnaire(id)).getQuestions().get(30);
        // Filtering city 30 with BO matches only Bonn, while an empty input keeps all 3 choices.
        IChoice[] choices = qbd.filterChoicesWithInput(id, city, "BO");
        assertEquals(1, choices.length);
        assertEquals("Bonn", choices[0].getText());
        assertEquals(3, qbd.filterChoicesWithInput(id, city, "").length);
        assertEquals("", qbd.getFilterInputCache(id, city));
        qbd.filterChoicesWithInput(id, city, "ham");
        assertEquals("ham", qbd.getFilterInputCache(id, city));

        // The filter input is cached under a property key built from the result id and question
        // 30, and command 14 removes it.
        String key = "choice_filter_" + qbd.getResultId(id) + "_30";
        qbd.getNextSurveyElement(14, null, id);
        assertNull(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(key, false, false));
    }

    @Test
    public void mediaAnswersAreMappedToTheTask() throws Exception {
        ISurveyElement photo = answer(composite(), "2");
        ITaskDAO tasks = AbstractQuestioningBaseFactory.getInstance().getTaskDAO();
        // Expected media file names of the photo and of grid question 30 in this result.
        String file = MediaControl.getMediaResponseFilename("composite", "photo", qbd.getResultId(id), 0, 0, 0);
        String grid = MediaControl.getMediaResponseFilename("composite", "grid", qbd.getResultId(id), 30, 0, 0);
        assertEquals("photo", qbd.getMediaVarname(id, photo));

        // Answering the photo maps its file to task T1; the grid answer 2;5 maps one file per
        // value, named by appending + and the value.
        ISurveyElement shelf = step(1, photo, "img.jpg");
        assertEquals("T1", tasks.getTaskIdOfMediaFile(file));
        step(1, shelf, "2;5");
        assertEquals("T1", tasks.getTaskIdOfMediaFile(grid + "+2"));
        assertEquals("T1", tasks.getTaskIdOfMediaFile(grid + "+5"));
        // The grid has no typed value here, so the expression falls back to none.
        assertEquals("none", qbd.getReplacedExpressionText("{F:typedValue(\"grid\", \"none\")}", id));

        // Going back and answering the grid with 5 alone removes the +2 mapping and keeps +5.
        shelf = qbd.getNextSurveyElement(2, null, id);
        step(1, shelf, "5");
        assertNull(tasks.getTaskIdOfMediaFile(grid + "+2"));
        assertEquals("T1", tasks.getTaskIdOfMediaFile(grid + "+5"));

        qbd.getNextSurveyElement(2, null, id);
        photo = qbd.getNextSurveyElement(2, null, id);
        // Clearing the photo answer removes its file's task mapping.
        step(1, photo, "");
        assertNull(tasks.getTaskIdOfMediaFile(file));
    }
}
