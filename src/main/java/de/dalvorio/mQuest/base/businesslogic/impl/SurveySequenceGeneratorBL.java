package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;

/**
 * Builds the questioning trees. Elements keep the order of the questionnaire's structure: none is
 * rotated.
 */
public class SurveySequenceGeneratorBL {

    private final DependencyInjection di;

    public SurveySequenceGeneratorBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * A copy of the questionnaire's structure (chapterId 0) or of the chapter's part of it, e.g.
     * for a new iteration of a dynamic chapter. Dynamic chapters in it are left empty: their
     * nodes hold the iterations, each made with this method.
     */
    public SortedHashtable generateQningSequenceSubTree(IBTask task, IBQuestionnaire questionnaire, IBResult result, int chapterId) {
        return copy(di.bl().treeBL().getSubTree(chapterId, TreeType.QUESTIONING, questionnaire.getStructure(),
                questionnaire.getChapters()), questionnaire);
    }

    private static SortedHashtable copy(SortedHashtable tree, IBQuestionnaire questionnaire) {
        SortedHashtable copy = new SortedHashtable();
        for (Object key : tree.orderedKeys()) {
            Object node = tree.get(key);
            Chapter chapter = questionnaire.getChapter((Integer) key);
            copy.put(key, !(node instanceof SortedHashtable) ? node
                    : chapter.isDynamicChapter() ? new SortedHashtable() : copy((SortedHashtable) node, questionnaire));
        }
        return copy;
    }

    /**
     * Nothing is rotated, so a result leaves no rotation markers.
     */
    public void deleteRotationMarker(IBQuestionnaire questionnaire, int resultPersistId) {
    }
}
