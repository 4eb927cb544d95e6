/*
 * Counts the iterations of a dynamic chapter by scanning every dynamic chapter result of the
 * result for the one whose varname matches the argument.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * iterationcount(chapterVarname): the number of iterations the dynamic chapter has in the result.
 */
public class DynamicIterationCountFunction extends PostfixMathCommand {

    private final IBResult result;

    public DynamicIterationCountFunction(DependencyInjection di, IBQuestionnaire questionnaire, IBResult result) {
        this.result = result;
    }

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // The argument is compared with equals as it stands, without any conversion to text.
        Object varname = inStack.pop();
        int count = 0;
        for (DynamicChapterResults chapter : result.getDynamicChapterResults().values()) {
            // The loop does not stop at a match, so when several entries share the varname the
            // last one visited wins. With no match the count stays 0.
            if (varname.equals(chapter.getDynChapterVarname())) count = chapter.getDynamicChapterIterations().size();
        }
        // The count is pushed as a double so it takes part in formula arithmetic like other
        // numbers.
        inStack.push((double) count);
    }
}
