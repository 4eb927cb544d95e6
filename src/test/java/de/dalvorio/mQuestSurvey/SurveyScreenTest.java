/*
 * Runs questionings through the start activity: it opens a questionnaire by title with
 * AppTestSupport, fills in inputs, and taps button1 to go forward and button2 to go back. The
 * first test runs the demo questionnaire to the end, goes back to check that answers are restored
 * and that a changed single choice is cleared, and then reads the stored responses. The second
 * test picks chapters on an overview, where one chapter asks for a password and then shows a
 * warning dialog. The third checks that a composite shows its sub-questions, requires an answer,
 * and adds a follow-up question.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestStart;

import java.util.List;

/**
 * Runs a questioning of the demo questionnaire through the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyScreenTest {

    /**
     * Each test sets this field before using the helpers, which all read from it.
     */
    MQuestStart start;

    <T extends View> List<T> views(Class<T> type) {
        return AppTestSupport.views(start, type);
    }

    /**
     * Buttons and EditTexts are TextView subclasses, so their texts are included too; each text is
     * followed by '|', so assertions can match neighbouring labels in order, for example
     * |Home|Shop|Continue anyway|.
     */
    String texts() {
        StringBuilder texts = new StringBuilder();
        for (TextView view : views(TextView.class)) texts.append(view.getText()).append('|');
        return texts.toString();
    }

    void click(int id) {
        start.findViewById(id).performClick();
    }

    @Test
    public void questioningRunsThroughTheScreen() {
        start = AppTestSupport.open("Demo");
        assertTrue(texts().contains("Your name?"));

        // Tapping Next with the name left empty shows the answer-required message.
        click(android.R.id.button1);
        assertEquals("Please answer this question.\n", ((TextView) start.findViewById(android.R.id.message)).getText().toString());
        views(EditText.class).get(0).setText("Tom");
        click(android.R.id.button1);

        assertTrue(texts().contains("Are you satisfied?"));
        // The second choice is picked here, but it is replaced further down, before the result is
        // stored.
        views(CompoundButton.class).get(1).setChecked(true);
        click(android.R.id.button1);
        List<CompoundButton> fruit = views(CompoundButton.class);
        fruit.get(0).setChecked(true);
        fruit.get(2).setChecked(true);
        click(android.R.id.button1);
        assertTrue(texts().contains("Your age?"));

        // back shows the answers given
        click(android.R.id.button2);
        fruit = views(CompoundButton.class);
        // Going back restores the checkboxes as answered: the first and third are checked.
        assertEquals("[true, false, true]", "[" + fruit.get(0).isChecked() + ", " + fruit.get(1).isChecked() + ", " + fruit.get(2).isChecked() + "]");
        click(android.R.id.button2);
        List<CompoundButton> satisfied = views(CompoundButton.class);
        assertTrue(satisfied.get(1).isChecked());
        // a single choice changed: the other answer is cleared
        satisfied.get(0).performClick();
        assertFalse(satisfied.get(1).isChecked());
        click(android.R.id.button2);
        assertEquals("Tom", views(EditText.class).get(0).getText().toString());

        // Three taps on Next from the name screen pass the satisfaction and fruit screens again
        // and reach the age question.
        click(android.R.id.button1);
        click(android.R.id.button1);
        click(android.R.id.button1);
        views(EditText.class).get(0).setText("30");
        click(android.R.id.button1);
        // After the last answer the start screen's list is shown again.
        assertNotNull(start.findViewById(android.R.id.list));
        IResultDAO results = AbstractQuestioningBaseFactory.getInstance().getResultDAO();
        int resultId = results.getResultIds(null, "demo", 1)[0];
        // The first choice, picked after going back, is stored as "1", so choice codes count from
        // 1 in screen order.
        assertEquals("1", results.getResponse("demo", resultId, -1, 2).getResponseText());
        // The first and third checkboxes give codes 1 and 3, joined by ';'.
        assertEquals("1;3", results.getResponse("demo", resultId, -1, 3).getResponseText());
        assertEquals("30", results.getResponse("demo", resultId, -1, 4).getResponseText());
    }

    /** Checks the message of the dialog shown last, types the text into its input (unless null) and taps OK. */
    void ok(String message, String input) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, Shadows.shadowOf(dialog).getMessage().toString());
        if (input != null) ((EditText) dialog.findViewById(android.R.id.edit)).setText(input);
        // The dialog's OK is its neutral button, so BUTTON_NEUTRAL is tapped.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chapterIsChosenOnTheOverviewAndReworkedWithItsPassword() {
        start = AppTestSupport.open("Chapters");
        views(EditText.class).get(0).setText("Tom");
        click(android.R.id.button1);
        // Before either chapter has been started, both show "(not started)" after their name.
        assertTrue(texts().contains("|Home (not started)|Shop (not started)|Continue|"));
        // Picking the third option, Continue, brings the overview back with "Continue anyway" in
        // place of Continue.
        views(CompoundButton.class).get(2).setChecked(true);
        click(android.R.id.button1);
        assertTrue(texts().contains("|Home|Shop|Continue anyway|"));

        // the validation's Shop: the password first, then the warning
        views(CompoundButton.class).get(1).setChecked(true);
        // Choosing Shop asks for its password first and only then shows the incomplete-chapters
        // warning; both are answered through ok().
        click(android.R.id.button1);
        ok("Please enter the chapter's password.", "secret");
        ok("Some chapters are still incomplete. Continue anyway?", null);
        assertTrue(texts().contains("Owner?"));
    }

    @Test
    public void compositeShowsItsSubQuestionsAndPassesTheirAnswers() {
        start = AppTestSupport.open("Composite");
        views(EditText.class).get(0).setText("Ann");
        click(android.R.id.button1);
        // The title shows the name given on the previous screen, so "Ann" appears in it.
        assertEquals("|Habits of Ann|Smoker?|Yes|No|Thanks|Back|Next|", texts());
        click(android.R.id.button1);
        // Tapping Next with no sub-answer shows the same answer-required message as a plain
        // question.
        assertEquals("Please answer this question.\n", ((TextView) start.findViewById(android.R.id.message)).getText().toString());
        views(CompoundButton.class).get(0).setChecked(true);
        click(android.R.id.button1);
        // "Yes" makes the follow-up hold: the composite comes again with it
        assertTrue(texts().contains("How many a day?"));
        views(EditText.class).get(0).setText("5");
        click(android.R.id.button1);
        // After the follow-up is answered, the questionnaire moves on to the Photo question.
        assertTrue(texts().contains("Photo"));
        click(android.R.id.button2);
        // Going back shows the composite again with its first choice still checked.
        assertTrue(views(CompoundButton.class).get(0).isChecked());
    }
}
