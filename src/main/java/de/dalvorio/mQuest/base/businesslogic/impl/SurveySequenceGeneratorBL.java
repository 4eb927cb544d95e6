package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;

public class SurveySequenceGeneratorBL {

    private final DependencyInjection di;

    public SurveySequenceGeneratorBL(DependencyInjection di) {
        this.di = di;
    }

    public SortedHashtable generateQningSequenceSubTree(IBTask task, IBQuestionnaire questionnaire, IBResult result, int chapterId) {
        throw new UnsupportedOperationException("[C]");
    }

    public void deleteRotationMarker(IBQuestionnaire questionnaire, int resultPersistId) {
        throw new UnsupportedOperationException("[C]");
    }
}
