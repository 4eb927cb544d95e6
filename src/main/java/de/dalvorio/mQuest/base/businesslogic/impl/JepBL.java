package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;

import org.nfunk.jep.JEP;

import java.util.Map;

/**
 * Solves JEP expressions against a survey.
 */
public class JepBL {

    private final DependencyInjection di;

    public JepBL(DependencyInjection di) {
        this.di = di;
    }

    public Object solveExpression(String expression, Map<String, Object> params, Survey survey, JEP jep) {
        throw new UnsupportedOperationException("[D]");
    }

    public Object solveExpression(String expression, int contextId, int subContextId, Map<String, Object> params,
            Survey survey, JEP jep) {
        throw new UnsupportedOperationException("[D]");
    }
}
