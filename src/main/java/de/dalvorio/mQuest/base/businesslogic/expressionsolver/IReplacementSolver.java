package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

/**
 * Replaces one kind of placeholder in a text.
 */
public interface IReplacementSolver {

    /**
     * @param completeFormula the kind of placeholder
     * @param stringValueFormat the content of the placeholder
     * @return the text that replaces the placeholder
     */
    String solve(String completeFormula, String stringValueFormat);
}
