package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

/**
 * Gives the value of a formula variable.
 */
public interface IVariableResolver {

    Object solveVar(String var);
}
