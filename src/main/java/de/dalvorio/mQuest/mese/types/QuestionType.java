package de.dalvorio.mQuest.mese.types;

import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * The element type numbers. Questions: 1 single choice, 2 multiple choice, 3 text, 4 numeric
 * (choice type 25 date, 26 time), 5 no response, 8 media, 9 composite. Chapters: 100 plain
 * chapter, 101 to 103 chapter overviews, 104 dynamic chapter.
 */
public class QuestionType {

    public enum Category {
        QUESTION, COMPOSITE, CHAPTER
    }

    public static Category getCategory(ISurveyElement element) {
        if (isSurveyElementOfTypeChapter(element)) return Category.CHAPTER;
        return element.getType() == 9 ? Category.COMPOSITE : Category.QUESTION;
    }

    public static boolean isSurveyElementOfTypeChapter(ISurveyElement element) {
        return element != null && isSurveyElementOfTypeChapter(element.getType());
    }

    public static boolean isSurveyElementOfTypeChapter(int type) {
        return type >= 100;
    }

    public static boolean isSurveyElementOfTypeQuestion(ISurveyElement element) {
        return element != null && !isSurveyElementOfTypeChapter(element.getType());
    }

    public static boolean isSurveyElementOfTypeChapterOverview(int type) {
        return type >= 101 && type <= 103;
    }

    public static boolean isSurveyElementOfTypeDynamicChapterOverview(int type) {
        return type == 104;
    }

    /**
     * True for the question types that take input from the user.
     */
    public static boolean isTypeUI(int type) {
        return type == 1 || type == 2 || type == 3 || type == 4 || type == 8;
    }
}
