/*
 * Chooses the result of the first case whose condition holds, or else a fallback. Arguments are
 * popped as condition and result pairs. With an odd count, the last one left is the fallback. With
 * an even count, the first of the last two is dropped and the other becomes the fallback. With no
 * arguments, the empty string is pushed.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;

import java.util.Stack;

/**
 * switch(1 => case_1, 0 => case_2, false => case_3, default: fall_back)
 */
public class SwitchCaseFunction extends AbstractContextSensitiveVarargFunction {

    protected final DependencyInjection di;

    public SwitchCaseFunction(final DependencyInjection di) {
        this.di = di;
    }

    @Override
    public void runFunction(final Stack<Object> inStack) {
        final Stack<Object> in = super.getArguments(inStack);
        // Parity is taken once, and each loop step removes two elements, so it still describes the
        // tail. With four arguments, one pair is tested, then one element is dropped and the last
        // becomes the fallback.
        final boolean hasExpression = in.size() % 2 == 0;

        Object res = null;
        Object fallback = "";
        while (!in.isEmpty()) {

            // last remaining element is the default
            if (in.size() == 1) {
                fallback = in.pop();
                continue;
            }

            // if even amount of args, drop one element of the last pair
            if (in.size() == 2 && hasExpression) {
                in.pop();
                continue;
            }

            // process individual case => result
            final Object op = in.pop();
            final Object caseResult = in.pop();

            if (caseApplies(op)) {
                res = caseResult;
                break;
            }

        }

        // A matched case whose result is null also falls through to the fallback.
        if (res == null) {
            inStack.push(fallback);
        } else {
            inStack.push(res);
        }
    }

    private boolean caseApplies(final Object op) {
        // A condition holds for Boolean true, any string equal to "true" ignoring case, Integer 1
        // or Double 1.0; Long 1 and "1" do not match.
        return Boolean.parseBoolean(String.valueOf(op)) || Double.valueOf(1).equals(op) || Integer.valueOf(1).equals(op);
    }
}
