/*
 * Answers TIMESTAMP with the system clock in milliseconds, widened to double for formula
 * arithmetic.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

/**
 * TIMESTAMP: now in epoch milliseconds.
 */
public class TimestampResolver implements IVariableResolver {

    public Object solveVar(String var) {
        return (double) System.currentTimeMillis();
    }
}
