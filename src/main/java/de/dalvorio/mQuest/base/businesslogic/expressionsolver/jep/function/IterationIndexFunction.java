/*
 * Computes the 1-based position of the result's current dynamic-chapter iteration and pushes it as
 * a double for iterationindex(). IsInPresetChapter and TaskParameterFunction reuse the static
 * helpers currentChapter and currentIndex, each passing its own result instead of the survey's.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * iterationindex(): the position (1-based) of the current iteration among its dynamic chapter's
 * iterations; 0 outside dynamic chapters.
 */
public class IterationIndexFunction extends PostfixMathCommand {

    private final DependencyInjection di;

    public IterationIndexFunction(DependencyInjection di) {
        this.di = di;
    }

    {
        numberOfParameters = 0;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        // Pushed as a double because JEP arithmetic works on Double values.
        inStack.push((double) currentIndex(di.model().survey().getResult()));
    }

    /**
     * The dynamic chapter the result currently stands in, or null.
     */
    static DynamicChapterResults currentChapter(IBResult result) {
        return result.getDynamicChapterResults().get(result.getSurveyContext().getContextId());
    }

    static int currentIndex(IBResult result) {
        DynamicChapterResults chapter = currentChapter(result);
        // The context id selects the chapter and the sub-context id selects the iteration within
        // it; a missing chapter or iteration gives 0.
        DynamicChapterIteration iteration = chapter == null ? null
                : chapter.getDynamicChapterIterations().get((long) result.getSurveyContext().getSubContextId());
        // headSet holds the iterations sorted before this one, so an iteration with two
        // predecessors yields 2 + 1 = 3.
        return iteration == null ? 0 : chapter.getSortedDynamicChapterIterations().headSet(iteration).size() + 1;
    }
}
