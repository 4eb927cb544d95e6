/*
 * Parses a questionnaire's JSON asset into a new BQuestionnaire. getQuestionnaire picks the
 * current language and copies the header fields. It then hands the top-level element array to
 * readElements, which walks nested chapters recursively. That walk fills the questionnaire's
 * question and chapter tables and a tree of SortedHashtables that mirrors the nesting. str and
 * text turn missing values and per-language text objects into plain strings during the walk. The
 * two getQuestion methods search a questionnaire that is already loaded, while getChapter parses
 * the asset again on each call.
 */
package de.dalvorio.mQuestSurvey.dao;

import android.content.Context;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.AbstractSurveyElement;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoice;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.CondtionsValidTO;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.ui.model.IChoice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the questionnaires from assets/questionnaires/&lt;id&gt;.json into the
 * model, a fresh object per getQuestionnaire call.
 */
public class QuestionnaireDAO implements IQuestionnaireDAO {

    private final Context context;

    public QuestionnaireDAO(Context context) {
        this.context = context;
    }

    public List<String> getQuestionnaireIds() {
        List<String> ids = new ArrayList<String>();
        try {
            for (String file : context.getAssets().list("questionnaires")) {
                // The 5 stripped is the length of ".json", so "q1.json" gives the id "q1"; asset
                // names without that suffix are skipped.
                if (file.endsWith(".json")) ids.add(file.substring(0, file.length() - 5));
            }
        } catch (IOException e) {
            // The interface method declares no checked exception, so a failure to list the assets
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return ids;
    }

    public IBQuestionnaire getQuestionnaire(String questionnaireId, String language) {
        try {
            // The whole asset is read into one string before parsing, so any JSON error surfaces
            // here or in the getters below and is wrapped at the end of the method.
            JSONObject json = new JSONObject(AppDatabase.readAsset(context.getAssets(), "questionnaires/" + questionnaireId + ".json"));
            BQuestionnaire q = new BQuestionnaire();
            JSONArray languages = json.getJSONArray("languages");
            String[] langs = new String[languages.length()];
            for (int i = 0; i < langs.length; i++) {
                langs[i] = languages.getString(i);
                // The requested language is taken only when the file lists it; the loop still runs
                // to the end so that every listed language is copied into langs.
                if (langs[i].equals(language)) q.setCurrentLanguage(language);
            }
            // When no listed language matched the request, the first listed language becomes the
            // current one, and text() also uses that first language as its fallback.
            if (q.getCurrentLanguage() == null) q.setCurrentLanguage(langs[0]);
            q.setLanguages(langs);
            q.setQuestionnaireId(json.getString("questionnaireId"));
            q.setName(str(json, "name"));
            q.setVersion(str(json, "version"));
            // A file without "type" gets type 1; a missing "keepCanceledResult" reads as false.
            q.setType(json.optInt("type", 1));
            q.setKeepCanceledResult(json.optBoolean("keepCanceledResult"));
            q.setElementproperties(str(json, "elementproperties"));
            JSONObject textProperties = json.optJSONObject("textproperties");
            if (textProperties != null) {
                // Each text property is copied as a string into the questionnaire's existing map
                // rather than into a new one.
                for (Iterator<String> keys = textProperties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    q.getTextproperties().put(key, textProperties.getString(key));
                }
            }
            // Top-level elements get parent 0 and are placed directly in the questionnaire's
            // structure tree.
            readElements(json.getJSONArray("elements"), 0, q.getStructure(), q);
            return q;
        } catch (FileNotFoundException e) {
            // A missing asset yields null, and getChapter passes that on; any other read or parse
            // error becomes an IllegalStateException that names the id.
            return null;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read questionnaire " + questionnaireId, e);
        }
    }

    /**
     * Adds the elements to the questionnaire and to the tree; the first question met is the start
     * question.
     */
    private void readElements(JSONArray elements, int parent, SortedHashtable tree, BQuestionnaire q) throws JSONException {
        // Both languages are read once per call; the recursive calls read the same values again
        // from the questionnaire.
        String lang = q.getCurrentLanguage();
        String firstLanguage = q.getLanguages()[0];
        for (int i = 0; i < elements.length(); i++) {
            JSONObject e = elements.getJSONObject(i);
            int id = e.getInt("id");
            int type = e.getInt("type");
            AbstractSurveyElement element;
            // Types from 100 upward are read as chapters and lower types as questions, so type 100
            // is a chapter and type 5 is a question.
            if (type >= 100) {
                Chapter chapter = new Chapter();
                chapter.setParent(parent);
                chapter.setName(str(e, "name"));
                SortedHashtable children = new SortedHashtable();
                // For a chapter the tree maps its id to a child table; for a question the tree
                // maps its id to itself (see the question branch).
                tree.put(id, children);
                q.getChapters().put(id, chapter);
                // The children are read before the next sibling, so the traversal is depth-first,
                // and questions inside this chapter can become the start question ahead of later
                // top-level questions.
                readElements(e.getJSONArray("elements"), id, children, q);
                element = chapter;
            } else {
                BQuestion question = new BQuestion();
                // The chapter id is the enclosing element's id, or 0 at the top level.
                question.setChapterId(parent);
                question.setMandatory(e.optBoolean("mandatory"));
                question.setDefaultvalue(str(e, "defaultvalue"));
                question.setUIN(str(e, "uin"));
                question.setPrecondition(str(e, "precondition"));
                JSONArray post = e.optJSONArray("postconditions");
                if (post != null) {
                    CondtionsValidTO[] conditions = new CondtionsValidTO[post.length()];
                    for (int j = 0; j < conditions.length; j++) {
                        JSONObject p = post.getJSONObject(j);
                        conditions[j] = new CondtionsValidTO();
                        conditions[j].condition = str(p, "condition");
                        // A postcondition without "gotoQuest" gets 0.
                        conditions[j].gotoQuest = p.optInt("gotoQuest");
                        conditions[j].validationtext = text(p, "validationtext", lang, firstLanguage);
                    }
                    question.setPostconditions(conditions);
                }
                tree.put(id, id);
                q.getQuestions().put(id, question);
                // Only the first question reached in depth-first order sets the start question. If
                // that question's id is 0 the value stays 0, so the next question replaces it.
                if (q.getStartQuestionId() == 0) q.setStartQuestionId(id);
                element = question;
            }
            // These fields are shared by chapters and questions and are set after the branch, so a
            // chapter gets them only after its whole subtree has been read.
            element.setSurveyElementId(id);
            element.setType(type);
            element.setChoiceType(e.optInt("choiceType"));
            element.setVarname(str(e, "varname"));
            element.setText(text(e, "text", lang, firstLanguage));
            element.setElementProperties(str(e, "elementProperties"));
            JSONArray choices = e.optJSONArray("choices");
            if (choices != null) {
                IChoice[] c = new IChoice[choices.length()];
                for (int j = 0; j < c.length; j++) {
                    JSONObject choice = choices.getJSONObject(j);
                    // Each choice needs an integer "id", because getInt throws without one, while
                    // its code and text may be absent and become null.
                    c[j] = new BChoice(choice.getInt("id"), str(choice, "code"), text(choice, "text", lang, firstLanguage));
                }
                element.setChoices(c);
            }
        }
    }

    /**
     * Null for a missing or null value.
     */
    private static String str(JSONObject o, String key) {
        // isNull is true both for an absent key and for JSON null, so either gives null; optString
        // alone would turn an absent key into "".
        return o.isNull(key) ? null : o.optString(key);
    }

    /**
     * A plain string, or a map language -> text read in the language (else the first language).
     */
    private static String text(JSONObject o, String key, String language, String firstLanguage) {
        JSONObject texts = o.optJSONObject(key);
        // A value that is not an object is read as one plain string for all languages.
        if (texts == null) return str(o, key);
        // For {"de":"Ja","en":"Yes"}, language "en" gives "Yes". Language "fr" with first language
        // "de" gives "Ja", and it gives null when "de" is missing too.
        return texts.isNull(language) ? str(texts, firstLanguage) : texts.optString(language);
    }

    /**
     * The questionnaire's own object: callers copy it before changing it.
     */
    public IBQuestion getQuestion(int questionId, IBQuestionnaire questionnaire) {
        // The lookup uses the same int id key that readElements used when it stored the question.
        return (IBQuestion) questionnaire.getQuestions().get(questionId);
    }

    public IBQuestion[] getQuestion(String varname, IBQuestionnaire questionnaire) {
        List<IBQuestion> found = new ArrayList<IBQuestion>();
        // A linear scan over every question; a question whose varname is null never matches, and a
        // null varname argument throws.
        for (Object question : Collections.list(questionnaire.getQuestions().elements())) {
            if (varname.equals(((IBQuestion) question).getVarname())) found.add((IBQuestion) question);
        }
        // No match yields null rather than an empty array.
        return found.isEmpty() ? null : found.toArray(new IBQuestion[0]);
    }

    public IBChapter getChapter(String questionnaireId, int chapterId, String language) {
        // Each call re-reads and re-parses the whole asset, so the chapter comes from a new
        // questionnaire object that is not shared with earlier callers.
        IBQuestionnaire q = getQuestionnaire(questionnaireId, language);
        return q == null ? null : q.getChapter(chapterId);
    }

    /**
     * The questionnaires are read-only assets: there is nothing to clean up.
     */
    public void cleanUp() {
    }
}
