/*
 * Checks that element properties are read from question 1 of the English demo questionnaire, and
 * that I18N texts come from the app data, with an unknown key returned as itself. Both tests call
 * AppTestSupport.start first, because the factory that the DAOs come from is registered by the
 * launcher activity.
 */
package de.dalvorio.mQuest.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuestSurvey.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ElementPropertiesAndTextsTest {

    @Test
    public void elementPropertiesAreReadFromTheSampleQuestion() {
        AppTestSupport.start();
        IQuestionnaireDAO dao = AbstractQuestioningBaseFactory.getInstance().getQuestionnaireDAO();
        IBQuestion question = dao.getQuestion(1, dao.getQuestionnaire("demo", "en"));
        ElementPropertiesReader reader = new ElementPropertiesReader(question.getElementProperties());
        assertEquals("Full name", reader.getElementProperty("hint", "none"));
        assertEquals(40, reader.getElementProperty("maxlength", 0));
        // The sample question holds exactly two properties, the hint and maxlength read above, so
        // any extra property in the data breaks this count.
        assertEquals(2, ElementPropertiesReader.getPropertiesMap(question).size());
        // An absent key yields the default that was passed in, here true.
        assertTrue(ElementPropertiesReader.getBoolValue(question, "missing", true));
        // A null properties string also falls back to the default.
        assertEquals("d", ElementPropertiesReader.getStringValue((String) null, "hint", "d"));
    }

    @Test
    public void textsComeFromTheAppDataOrAreTheKey() {
        AppTestSupport.start();
        assertEquals("Update available", I18NTexts.getI18NText("APP_UPDATE_AVAILABLE"));
        assertEquals("Error", AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
                .getI18NText("ALERT_ERROR_DIALOG_TITLE"));
        assertEquals("NO_SUCH_TEXT", I18NTexts.getI18NText("NO_SUCH_TEXT"));
    }
}
