/*
 * Selects choices of an audit chapter, reading the current survey's chapters and result from the
 * model: a choice is selected when its target chapter is a criterion chapter or holds one.
 * Selection is only set, never cleared, and the chapter passed in is changed in place. Every
 * choice must be a BChapterChoice, or the cast fails.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.IChoice;

public class MarkCriteriaBL {

    private final DependencyInjection di;

    public MarkCriteriaBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Selects the chapter's choices of chapters that are criteria or hold one, and returns the
     * chapter.
     */
    public IBChapter markCriteriaInSubChapter(IBChapter chapter) {
        SortedHashtable chapters = di.model().survey().getQuestionnaire().getChapters();
        IBResult result = di.model().survey().getResult();
        for (IChoice choice : chapter.getChoices()) {
            BChapterChoice chapterChoice = (BChapterChoice) choice;
            for (Object c : chapters.values()) {
                int criterion = ((Chapter) c).getChapterId();
                // Each choice is compared with every chapter; choices of chapter choice type 1 are
                // skipped, and a chapter counts as a criterion when getCriterionId gives non-null.
                if (chapterChoice.getChapterChoiceType() != 1 && SurveyModel.Audit.getCriterionId((Chapter) c) != null
                        && (criterion == chapterChoice.getChapterId()
                        || di.bl().sequenceBL().isChapterParentOfElement(chapterChoice.getChapterId(), criterion, chapters, result))) {
                    chapterChoice.setSelected(true);
                }
            }
        }
        return chapter;
    }
}
