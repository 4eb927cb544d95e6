/*
 * Starts the launcher through AppTestSupport and checks what it sets up: the start screen lists
 * the sample "Demo" entry, and the factory singleton holds task T1 with its parameters and
 * questionnaire attachment. It also checks that a stored app version requirement is read back, and
 * that starting again keeps the same factory. A second test loads the "demo" questionnaire in
 * German, in an unavailable language and under an unknown id.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuestSurvey._mq.control.AppVersionControl;
import de.dalvorio.mQuestSurvey._mq.control.ManagementControl;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestStart;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheStartScreenWithTheSampleData() {
        MQuestStart start = AppTestSupport.start();
        ListView list = start.findViewById(android.R.id.list);
        boolean listed = false;
        // All rows are scanned because the position of "Demo" is not fixed; |= keeps the flag true
        // once a row matches.
        for (int i = 0; i < list.getCount(); i++) listed |= "Demo".equals(list.getItemAtPosition(i));
        assertTrue(listed);

        AbstractQuestioningBaseFactory factory = AbstractQuestioningBaseFactory.getInstance();
        assertEquals(4, factory.getEnvironment());
        IBTask task = factory.getTaskDAO().getTask("T1");
        assertEquals("demo", task.getQuestionnaire());
        assertEquals("Demo shop", task.getTaskParameter().get("shop"));
        // the task has no attachment of its own: the questionnaire's installed one is read
        Map<?, ?> texts = factory.getQuestioningEnvAdaptor().jsonFromAttachment("texts.json", Map.class, "T1", "demo");
        assertEquals("Hello", texts.get("greeting"));

        // The requirement is saved as the string "7" and read back by ManagementControl as the int
        // 7 under "min_app_version", with 0 as the default if it were absent.
        AppVersionControl.INSTANCE.saveAppVersionRequirement("7", factory.getMQuestPropertiesDAO());
        assertEquals(7, ManagementControl.instance().get(start, "min_app_version", 0));

        AppTestSupport.start();
        // A second start must reuse the existing factory rather than build a new one.
        assertSame(factory, AbstractQuestioningBaseFactory.getInstance());
    }

    @Test
    public void questionnaireIsReadInTheRequestedLanguage() {
        AppTestSupport.start();
        IQuestionnaireDAO dao = AbstractQuestioningBaseFactory.getInstance().getQuestionnaireDAO();
        IBQuestionnaire de = dao.getQuestionnaire("demo", "de");
        assertEquals("de", de.getCurrentLanguage());
        assertEquals(1, de.getStartQuestionId());
        // The structure's keys come in question order 1 to 4.
        assertEquals("[1, 2, 3, 4]", de.getStructure().orderedKeys().toString());
        IBQuestion q2 = dao.getQuestion(2, de);
        assertEquals("Sind Sie zufrieden?", q2.getText());
        assertEquals("Nein", q2.getChoices()[1].getText());
        // Looking the question up by varname returns the same instance as looking it up by id 2.
        assertSame(q2, dao.getQuestion("satisfied", de)[0]);
        assertTrue(dao.getQuestion(1, de).isMandatory());

        // French is requested but the English text comes back; an unknown questionnaire id gives
        // null.
        assertEquals("Your age?", dao.getQuestion(4, dao.getQuestionnaire("demo", "fr")).getText());
        assertNull(dao.getQuestionnaire("none", "en"));
    }
}
