/*
 * Resolves value(varname[, default]). It finds the questions with that varname in the current
 * survey's questionnaire, then solves the Q variable of the first one through QuestVarResolver in
 * the current sub-context. The optional default is used only when resolving throws
 * IllegalStateException.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.QuestVarResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * value(varname[, default]): the answer of the question with the varname in the current
 * iteration, as its Q variable gives it; without an answer the default, or an error.
 */
public class ResponseFunction extends PostfixMathCommand {

    private final DependencyInjection di;

    public ResponseFunction(DependencyInjection di) {
        this.di = di;
    }

    {
        // -1 lets JEP accept any argument count; curNumberOfParameters tells run how many were
        // given.
        numberOfParameters = -1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // With two arguments the default is on top of the stack, so it is popped before the
        // varname.
        Object value = curNumberOfParameters == 2 ? inStack.pop() : null;
        String varname = String.valueOf(inStack.pop());
        Survey survey = di.model().survey();
        IBQuestion[] questions = di.dao().questionnaireDao().getQuestion(varname, survey.getQuestionnaire());
        // An unknown varname is always an error, even when a default is given.
        if (questions == null || questions.length == 0) throw new ParseException("no question " + varname);
        try {
            value = new QuestVarResolver(survey.getQuestionnaire(), survey.getResult(),
                    survey.getResult().getSurveyContext().getSubContextId(), di).solveVar("Q" + questions[0].getQuestionId());
        } catch (IllegalStateException e) {
            // A resolved value replaces the default; the default is kept only when resolution
            // throws.
            if (value == null) throw new ParseException("no value for " + varname);
        }
        inStack.push(value);
    }
}
