/*
 * Solves each "counter." formula of the questionnaire once per step and stores its value as text
 * in the property store, under a key unique to the questionnaire and the result, so counters of
 * different results never share a value. getCounterValue reads the same key back as a number. Both
 * paths build the key with the same helper, and that shared key is all that links writing and
 * reading.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.FormulaReplacementSolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.TrafficVarResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;

import java.util.Map;

/**
 * Counters: the questionnaire's text property "counter.&lt;name&gt;" holds the counter's formula,
 * e.g. "counter.visits" = 'counter("visits") + 1'. Each step solves every formula and keeps the
 * value per result in the properties; counter(name) reads it (0 before the first step).
 */
public class CounterBL {

    /**
     * Serves two roles: it picks the formula properties of the questionnaire, and it starts every
     * stored key.
     */
    private static final String PREFIX = "counter.";

    private final DependencyInjection di;

    public CounterBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * A formula without a numeric value leaves its counter unchanged.
     */
    public void processCounterExpressions(IQuestioningState state) {
        IBQuestionnaire questionnaire = state.getBQuestionnaire();
        IBResult result = state.getBResult();
        SurveyElementContext ctx = result.getSurveyContext();
        // One solver serves every counter formula. It is built from the result's context and the
        // state's current element, so each formula is solved where the questioning stands.
        FormulaReplacementSolver solver = new FormulaReplacementSolver(questionnaire, result, ctx.getContextId(),
                ctx.getSubContextId(), state.getCurrentSurveyElementId(), false, di);
        for (Map.Entry<String, String> e : questionnaire.getTextproperties().entrySet()) {
            if (!e.getKey().startsWith(PREFIX)) continue;
            String value = solver.solve("F", e.getValue());
            // Only the unsolvable marker is skipped; any other text the solver returns is stored
            // as it is.
            if (!value.equals("???"))
                di.dao().propertyDao().setUTF(key(questionnaire, result, e.getKey().substring(PREFIX.length())), value, true);
        }
    }

    public Double getCounterValue(IBQuestionnaire questionnaire, IBResult result, String name) {
        // A counter that was never stored reads as 0.
        String value = di.dao().propertyDao().getUTF(key(questionnaire, result, name), true, true);
        return value == null ? 0d : Double.valueOf(value);
    }

    private static String key(IBQuestionnaire questionnaire, IBResult result, String name) {
        // For example, name "visits" gives "counter." + the result's postfix + ".visits". These
        // keys live in the property store, not among the questionnaire's properties.
        return PREFIX + TrafficVarResolver.getPropertyKeyPostFixWhichIsUniqueForResult(
                questionnaire.getQuestionnaireId(), result.getPersistId()) + "." + name;
    }
}
