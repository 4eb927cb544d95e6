package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

public class PresetIterationCountFunction extends PostfixMathCommand {

    private final DependencyInjection di;
    private final IBQuestionnaire questionnaire;
    private final IBResult result;

    public PresetIterationCountFunction(DependencyInjection di, IBQuestionnaire questionnaire, IBResult result) {
        this.di = di;
        this.questionnaire = questionnaire;
        this.result = result;
    }

    {
        numberOfParameters = -1;
    }

    public void run(Stack inStack) throws ParseException {
        throw new UnsupportedOperationException("[D]");
    }
}
