/*
 * Answers questions 1 to 6 of task TX through the step helpers inherited from
 * AppTestSupport.Questioning, then evaluates formulas against that questioning held in qbd and id.
 * Every test calls answerUpToNote first, because each formula reads the answers Q1 to Q6 and
 * expects question 7 to be current and unanswered. check feeds each formula through f and compares
 * the replaced text with the expected value. The expected values show that booleans come out as 1
 * or 0, and that a formula which cannot be evaluated is replaced by "???".
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.VarDefinitions;

/**
 * Expressions inside a questioning of the "expr" questionnaire with task TX, answered up to the
 * unanswered text question 7 "note". Each family of functions is checked through {F:...}
 * placeholders, the way question texts are replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionsTest extends AppTestSupport.Questioning {

    /**
     * Answer to question 6, read back via fromJson(Q6); the array k is out of order, so min, max,
     * count and join give different results, and m.n gives a nested path to test.
     */
    static final String DATA = "{\"k\":[3,1,2],\"m\":{\"n\":\"x\"}}";

    IMQuestPropertiesDAO properties;

    /**
     * Fetched again before each test from the factory singleton; only
     * responseAndContextSensitiveFunctions writes through it, to set the gateway user and the
     * "color" key.
     */
    @Before
    public void properties() {
        properties = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
    }

    /** Answers questions 1 to 6 and returns question 7. */
    ISurveyElement answerUpToNote() throws Exception {
        // The answers give the varnames used below their values: name "Tom", age "30", fruit "2",
        // colors "1;3" (two choices split by ";"), the date Q5 and the JSON Q6.
        ISurveyElement e = start(null, "TX");
        for (String answer : new String[] {"Tom", "30", "2", "1;3", "24.12.1990", DATA}) e = step(1, e, answer);
        // Guards that no condition skipped a question, since later checks rely on question 7
        // "note" being current and unanswered.
        assertEquals(7, e.getSurveyElementId());
        return e;
    }

    String f(String formula) throws Exception {
        // Wraps the formula as a single {F:...} placeholder, so the whole returned text is the
        // formula's value in the questioning id.
        return qbd.getReplacedExpressionText("{F:" + formula + "}", id);
    }

    /**
     * Takes alternating formula and expected value; an odd count throws
     * ArrayIndexOutOfBoundsException at i + 1.
     */
    void check(String... formulaAndValue) throws Exception {
        for (int i = 0; i < formulaAndValue.length; i += 2) {
            // The formula is the assertion message, so a failure names the formula that broke.
            assertEquals(formulaAndValue[i], formulaAndValue[i + 1], f(formulaAndValue[i]));
        }
    }

    @Test
    public void stringDateAndPrintFunctions() throws Exception {
        answerUpToNote();
        // substr with one index runs to the end (Tom -> om), with two it excludes the end (1, 3 ->
        // bc), and an end past the length is clipped. splitget past the last part gives "" rather
        // than "???", and 30 / 4 gives 7.5. 86400000 * 400 is 400 days after the epoch, which
        // falls in February 1971. The unfinished "1 +" yields "???".
        check("substr(Q1, 1)", "om", "substr(\"abcdef\", 1, 3)", "bc", "substr(Q1, 0, 9)", "Tom",
                "len(Q1)", "3", "upper(trim(\" a \")) + lower(\"B\")", "Ab",
                "contains(Q1, \"o\")", "1", "match(Q1, \"T.m\")", "1", "match(Q1, \"T\")", "0",
                "splitcount(Q4, \";\")", "2", "splitget(Q4, \";\", 1)", "3", "splitget(Q4, \";\", 2)", "",
                "num(\"4.5\") * 2", "9", "parseNumeric(Q2) / 4", "7.5", "num(\"x\")", "???",
                "code(1, 2, 3)", "3", "i18n(\"hello\")", "Hi", "i18n(\"ALERT_ERROR_DIALOG_TITLE\")", "Error",
                "printDate(86400000 * 400, \"yyyy\")", "1971", "printTime(86400000 * 400, \"MMM\")", "Feb",
                "printnow(\"yyyy\") == printDate(TIMESTAMP, \"yyyy\")", "1",
                "todayPlusDays(0) == TODAY && todayPlusDays(1) > TODAY", "1", "2 > 3", "0", "1 +", "???");
    }

    @Test
    public void listAndJsonFunctions() throws Exception {
        answerUpToNote();
        // jsonAt is zero-based, so index 1 of [3,1,2] is 1; numbers come back as doubles
        // (3.0-1.0-2.0). typedObject leaves out the null field b. Min plus max is 1 + 3 = 4, and
        // "it > 1" counts 3 and 2. reduce sums 2 + 4 + 6 = 12 from start 0, or 13 from code(1).
        // switchcase returns the value after the first true condition, so age 30 gives "mid".
        // "group=" with an empty value matches nothing.
        check("jsonGet(fromJson(Q6), \"m.n\")", "x", "jsonAt(jsonGet(fromJson(Q6), \"k\"), 1)", "1",
                "joinToString(jsonGet(fromJson(Q6), \"k\"), \"-\")", "3.0-1.0-2.0",
                "json(jsonAddField(fromJson(\"{}\"), \"a.b\", \"c\"))", "{\"a\":{\"b\":\"c\"}}",
                "toJson(typedObject(\"a\", \"age\", \"b\", nullValue()))", "{\"a\":30.0}",
                "json(typedArray(\"name\", 2))", "[\"Tom\",2.0]",
                "typedValue(\"age\") + typedValue(\"nothing\", 1)", "31",
                "listMatches(jsonGet(fromJson(Q6), \"k\"), 1, 2, 3)", "1",
                "listContainsAny(jsonGet(fromJson(Q6), \"k\"), 7, 2)", "1",
                "listContainsAll(jsonGet(fromJson(Q6), \"k\"), 1, 9)", "0",
                "listMinBy(jsonGet(fromJson(Q6), \"k\"), \"it\") + listMaxBy(jsonGet(fromJson(Q6), \"k\"), \"it\")", "4",
                "countMatching(jsonGet(fromJson(Q6), \"k\"), \"it > 1\")", "2",
                "reduce(typedArray(1, 2, 3), \"it * 2\", 0, \"sum\")", "12",
                "reduce(typedArray(1, 2, 3), \"it * 2\", code(1), \"sum\")", "13",
                "switchcase(Q2 > 40, \"old\", Q2 > 20, \"mid\", \"young\")", "mid",
                "setScale(2.345, 2)", "2.35",
                "countMatching(filterBy(\"property\", \"group=a\"), \"1\")", "2",
                "countMatching(filterBy(\"property\", \"group=\"), \"1\")", "0");
    }

    @Test
    public void responseAndContextSensitiveFunctions() throws Exception {
        answerUpToNote();
        // Read back by auth("user"); "color" is read back by appcfg, while "size" stays unset so
        // its default "M" appears.
        properties.setUTF(MQuestConfigurationKeys.GATEWAY_USER, "anna", true);
        properties.setUTF("color", "red", true);
        // value without a default on the unanswered note gives "???", with one it gives the
        // default. colors holds "1;3", so containsAll 1, 2 fails while containsAny 2, 3 holds.
        // Point (0.5, 0.5) lies inside the unit square given as four corner pairs, and x = 2 lies
        // outside. Joined text values concatenate, e.g. "Bonn" plus the default "-" for the
        // missing zip, and "a" plus "-".
        check("value(\"age\") + 1", "31", "value(\"note\", \"none\")", "none", "value(\"note\")", "???",
                "equals(\"fruit\", \"2\")", "1", "isValue(\"fruit\", \"1\")", "0", "equals(\"colors\", \"3\", \"1\")", "1",
                "hasValue(\"colors\", \"3\")", "1", "containsAll(\"colors\", \"1\", \"2\")", "0",
                "containsAny(\"colors\", \"2\", \"3\")", "1",
                "isNull(\"note\") && notAnswered(\"note\") && notNull(\"age\") && isAnswered(\"age\")", "1",
                "isEmpty(\"note\") && notEmpty(\"name\")", "1",
                "taskparam(\"city\") + taskparam(\"zip\", \"-\")", "Bonn-",
                "existsPresetForChapter(\"people\") && presetcount(\"people\") == 2", "1",
                "isInPresetChapter()", "0", "iterationcount(\"people\") + iterationindex()", "0",
                "isInFence(0.5, 0.5, 0, 0, 0, 1, 1, 1, 1, 0)", "1", "isInFence(2, 0.5, 0, 0, 0, 1, 1, 1, 1, 0)", "0",
                "counter(\"steps\")", "7", "counter(\"other\")", "0",
                "ep(\"age\", \"group\") + ep(\"age\", \"x\", \"-\")", "a-",
                "auth(\"user\") + auth(\"x\")", "anna", "appcfg(\"color\") + appcfg(\"size\", \"M\")", "redM");
    }

    @Test
    public void definedVariablesAndPrefixesResolve() throws Exception {
        // Sets the secure Android id that DEVICE reports as "d1" below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d1");
        ISurveyElement note = answerUpToNote();
        ((IBResponse) note.getResponse()).setResponseText("");
        // The note is emptied and the first questioning is moved two steps past it before a second
        // one is started; the variables below are read in that second questioning.
        qbd.getNextSurveyElement(1, qbd.getNextSurveyElement(1, note.getResponse(), id).getResponse(), id);

        answerUpToNote();
        // Every defined variable must evaluate to something other than "???"; the message names
        // the variable that failed.
        for (String var : VarDefinitions.getAllDefinedVars()) assertNotEquals(var, "???", f(var));
        // Q5, entered as 24.12.1990, reads as 19901224. Q7_none supplies the default "none" for
        // the unanswered Q7, while plain Q7 gives "???", as does the unknown zz.
        check("CHANNEL", "OFFLINE_ANDROID", "LANGUAGE", "en", "RC", "1", "FIA6", "0", "DSLRH", "0",
                "PROGRESS", "75", "INSTOPIDX + CURRENTSTOPIDX", "-2", "DEVICE", "d1", "APP_VERSION", "1.0",
                "TASK_NAME + TASK_VERSION + TASK_CALLER", "Expression task2office", "TASK_TRAINING", "0",
                "Q2 + 1", "31", "Q5", "19901224", "Q7_none", "none", "Q7", "???",
                "GgvName", "Tom", "Lx + 1", "1", "OS_VERSION", "35", "zz", "???");
    }

    @Test
    public void textsHaveTheirPlaceholdersReplaced() throws Exception {
        // Question 7's own text has its placeholders filled with the name and age.
        assertEquals("Hello Tom, 30 years!", answerUpToNote().getText());
        // A "}" inside a quoted string does not close the placeholder. {P:cond->text} emits text
        // only when cond holds: 1 emits x, the unanswered Q9 emits nothing, and (zz) inside
        // emitted text is evaluated to ??? while the brackets stay as they are.
        assertEquals("Tom is 7.5 } x [???] end",
                qbd.getReplacedExpressionText("{F:Q1} is {F:Q2 / 4} {F:\"}\"} {P:1->x}{P:Q9->(Q1)} {P:1->[(zz)]} end", id));
        // Braces without an F or P prefix are left untouched, and null input gives null.
        assertEquals("plain {text}", qbd.getReplacedExpressionText("plain {text}", id));
        assertNull(qbd.getReplacedExpressionText(null, id));
        // The suffix after "_" is parsed as the default value of question 12; "G12" is not a
        // question variable and yields null.
        QuestionVariable var = qbd.getQuestionVariable("Q12_3");
        assertEquals(12, var.getQuestionId());
        assertEquals("3", var.getDefaultValue());
        assertNull(qbd.getQuestionVariable("G12"));
    }
}
