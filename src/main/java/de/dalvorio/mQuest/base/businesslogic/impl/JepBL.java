package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.DispatcherVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.mese.types.VarDefinitions;

import org.nfunk.jep.JEP;

import java.util.ArrayList;
import java.util.Map;

/**
 * Solves JEP expressions against a survey.
 */
public class JepBL {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JepBL.class);

    private final DependencyInjection di;

    public JepBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Solves in the result's current context (dynamic chapter and iteration).
     */
    public Object solveExpression(String expression, Map<String, Object> params, Survey survey, JEP jep) {
        SurveyElementContext ctx = survey.getResult().getSurveyContext();
        return solveExpression(expression, ctx.getContextId(), ctx.getSubContextId(), params, survey, jep);
    }

    /**
     * The params are bound as variables (e.g. "it", "it.age"); every other variable goes through
     * the DispatcherVariableResolver. Returns the raw value, or null on error.
     */
    public Object solveExpression(String expression, int contextId, int subContextId, Map<String, Object> params,
            Survey survey, JEP jep) {
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult result = survey.getResult();
        if (jep == null) jep = newJep(questionnaire, result, contextId, subContextId, di);
        return evaluate(jep, expression, params,
                new DispatcherVariableResolver(questionnaire, result, subContextId, -1, di));
    }

    static JEP newJep(IBQuestionnaire questionnaire, IBResult result, int contextId, int subContextId,
            DependencyInjection di) {
        JEP jep = new JEP();
        VarDefinitions.initializeJEP(jep, questionnaire, result, di);
        VarDefinitions.updateFunctionsWithContext(jep, contextId, subContextId);
        return jep;
    }

    /**
     * A variable the resolver cannot resolve stays unset, so it fails the expression only where
     * it is evaluated (e.g. not in the branch if() skips).
     */
    static Object evaluate(JEP jep, String expression, Map<String, Object> params, IVariableResolver resolver) {
        jep.parseExpression(expression);
        for (Object name : new ArrayList<Object>(jep.getSymbolTable().keySet())) {
            String var = (String) name;
            try {
                jep.addVariable(var, params != null && params.containsKey(var) ? params.get(var) : resolver.solveVar(var));
            } catch (RuntimeException e) {
                log.debug("variable " + var + " not resolved", e);
            }
        }
        Object value = jep.getValueAsObject();
        if (jep.hasError()) log.info("expression [" + expression + "]: " + jep.getErrorInfo());
        return value;
    }
}
