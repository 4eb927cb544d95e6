package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.List;

/**
 * Finds the questions of a result tree that match a filter.
 */
public class FilterElementsBL {

    public interface IElementPropertyMatcher {
        boolean matches(ISurveyElement element);
    }

    public static class QuestionAndCtx {
        public int contextId;
        public int subContextId;
        public IBQuestion question;
    }

    private final DependencyInjection di;

    public FilterElementsBL(DependencyInjection di) {
        this.di = di;
    }

    public List<QuestionAndCtx> byProperties(Survey survey, SortedHashtable resultTree, IElementPropertyMatcher matcher) {
        throw new UnsupportedOperationException("[D]");
    }
}
