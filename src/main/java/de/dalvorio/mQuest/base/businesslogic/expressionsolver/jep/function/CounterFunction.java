/*
 * Delegates counter(name) to the provider's counter logic, passing the questionnaire and result
 * fixed at construction, so one instance serves only the result it was built for.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.di.BusinessLogicProvider;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * counter(name): the current value of the questionnaire's counter in the result (see CounterBL).
 */
public class CounterFunction extends PostfixMathCommand {

    private final BusinessLogicProvider bl;
    private final IBQuestionnaire questionnaire;
    private final IBResult result;

    public CounterFunction(String taskId, BusinessLogicProvider bl, IBQuestionnaire questionnaire, IBResult result) {
        this.bl = bl;
        this.questionnaire = questionnaire;
        this.result = result;
    }

    {
        // JEP uses this count to check calls to the function, so each call must give exactly one
        // argument.
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        // The argument becomes text through String.valueOf, so a numeric argument passed as a
        // Double, such as 3, is looked up as "3.0".
        inStack.push(bl.counterBL().getCounterValue(questionnaire, result, String.valueOf(inStack.pop())));
    }
}
