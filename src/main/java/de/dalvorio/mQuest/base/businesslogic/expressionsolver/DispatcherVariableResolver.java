/*
 * Maps each variable name found in a formula to a resolver that can evaluate it, and through
 * solveVar evaluates the name at once. getVarResolver4Var checks, in order, the QV and Q prefixes,
 * a fixed set of exact names, task attribute names, custom modules from the questioning factory,
 * and finally the G, A and L prefixes. The questionnaire, result, sub-context, question id and
 * dependency container given to the constructor are passed on to whichever resolver is built. Most
 * exact names resolve only while MQuestConfiguration.expression_ext is set.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;

public class DispatcherVariableResolver implements IVariableResolver {

    /**
     * One logger is shared by all instances; it records null names and undefined variables before
     * the exception is thrown.
     */
    private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
            .getLoggingAdaptor(DispatcherVariableResolver.class.getName());

    private final IBQuestionnaire qnnaire;
    private final IBResult result;
    private final int subContextId;
    private final int questionId;
    private DependencyInjection di;

    public DispatcherVariableResolver(IBQuestionnaire qnnaire,
            IBResult result, int subContextId, int questionId,
            DependencyInjection di) {
        this.qnnaire = qnnaire;
        this.result = result;
        this.subContextId = subContextId;
        this.questionId = questionId;
        this.di = di;
    }

    /**
     * The chain depends on its order: exact names are tested before the later G, A and L prefix
     * tests. A name whose branch is skipped because expression_ext is off falls through to those
     * prefix tests. With the flag off, "LANGUAGE" therefore gets a ZeroVariableResolver because it
     * starts with L, while "APP_VERSION" ends as null because it starts with A. Null is returned
     * when nothing matches.
     */
    public IVariableResolver getVarResolver4Var(String var) {
        if (var == null) {
            cat.error("var in formula is null");
            throw new IllegalStateException();
        }

        // This test must stay before the plain Q test, or a name like "QV1" would be handed to
        // QuestVarResolver.
        if (var.startsWith("QV"))
            return new QuotaFormulaVariableResolver();

        if (var.startsWith("Q"))
            return new QuestVarResolver(qnnaire, result, subContextId, di);

        if (var.equals("DSLR") || var.equals("DSLRM") || var.equals("DSLRH")) {
            if (MQuestConfiguration.expression_ext) {
                return new DurationSinceLastResultVarResolver(qnnaire, result,
                        di.dao().resultDao());
            }
        } else if (var.equals("RC")) {
            if (MQuestConfiguration.expression_ext) {
                return new ResultCountVarResolver(result.getCorrespondingTaskId(), qnnaire);
            }
        } else if (var.equals("TODAY")) {
            if (MQuestConfiguration.expression_ext) {
                return new TodayDateResolver();
            }
        } else if (var.equals("LANGUAGE")) {
            if (MQuestConfiguration.expression_ext) {
                return new LanguageResolver(qnnaire, di.dao().propertyDao());
            }
        } else if (var.equals("TIME")) {
            if (MQuestConfiguration.expression_ext) {
                return new CurrentTimeResolver();
            }
        } else if (var.equals("TIMESTAMP")) {
            if (MQuestConfiguration.expression_ext) {
                return new TimestampResolver();
            }
        } else if (var.equals("DEVICE")) {
            if (MQuestConfiguration.expression_ext) {
                return new DeviceResolver();
            }
        } else if ("APP_VERSION".equals(var)) {
            if (MQuestConfiguration.expression_ext) {
                return new AppVersionResolver();
            }
        } else if (var.equals("BATTERY")) {
            if (MQuestConfiguration.expression_ext) {
                return new DeviceBatteryStatusResolver();
            }
        } else if (var.equals("CHANNEL")) {
            // CHANNEL, the three stop-index names, PROGRESS and task attributes are resolved
            // whether or not expression_ext is set.
            return new EnvironmentResolver();
        } else if (var.equals("FIA6")) {
            if (MQuestConfiguration.expression_ext) {
                return new FirstInterviewOfDayResolver(6,
                        result.getCorrespondingTaskId(),
                        qnnaire.getQuestionnaireId(),
                        di.dao().resultDao());
            }
        } else if (var.equals("DSRS")) {
            if (MQuestConfiguration.expression_ext) {
                return new DurationSinceResultStartedResolver(result);
            }
        } else if (var.equals("INSTOPIDX") || var.equals("OUTSTOPIDX") || var.equals("CURRENTSTOPIDX")) {
            return new TrafficVarResolver(qnnaire.getQuestionnaireId(), result.getPersistId(), di.dao().propertyDao());

        } else if (var.equals("PROGRESS")) {
            return new QuestioningProgressVarResolver(result, qnnaire, questionId);

        } else if (TaskAttributeResolver.isTaskVariable(var)) {
            return new TaskAttributeResolver(di);

        } else {
            // custom resolvers are only consulted for names not handled above
            AbstractCustomVariableResolver[] customFormulaVariableResolverModules =
                    AbstractQuestioningBaseFactory.getInstance().getCustomFormulaVariableResolverModules();
            // A null module array counts as having no modules. Only the first module whose
            // descriptor name equals var exactly is used, and it is given this dispatcher's
            // questionnaire, result, question id and business-logic objects before it is returned.
            // If no module matches, control goes on to the prefix checks below.
            if (customFormulaVariableResolverModules != null) {
                for (int i = 0; i < customFormulaVariableResolverModules.length; i++) {
                    if (var.equals(customFormulaVariableResolverModules[i].getVarResolverDescriptorName())) {
                        customFormulaVariableResolverModules[i].setBQuestionnaire(qnnaire);
                        customFormulaVariableResolverModules[i].setBResult(result);
                        customFormulaVariableResolverModules[i].setQuestionId(questionId);
                        customFormulaVariableResolverModules[i].setExpressionBL(di.bl().expressionBL());
                        customFormulaVariableResolverModules[i].setResponseValueBL(di.bl().responseValueBL());
                        return customFormulaVariableResolverModules[i];
                    }
                }
            }
        }

        // This is reached only when no exact name or custom module matched; for example, "G5" goes
        // to GVFormulaVariableSolver with the result and the property DAO.
        if (var.startsWith("G"))
            return new GVFormulaVariableSolver(result, di.dao().propertyDao());

        // Because the L test is in the else branch, an A-prefixed name with expression_ext off
        // returns null rather than zero.
        if (var.startsWith("A")) {
            if (MQuestConfiguration.expression_ext) {
                return new ACLFormulaVariableSolver(qnnaire, result, subContextId, questionId, di);
            }
        } else if (var.startsWith("L"))
            return new ZeroVariableResolver();

        return null;
    }

    /**
     * Ignores the name and yields 0.0 as a Double, so every variable that reaches the L branch
     * evaluates to zero.
     */
    public class ZeroVariableResolver implements IVariableResolver {

        public Object solveVar(String var) {
            return new Double("0");
        }
    }

    /**
     * A null name and a name with no resolver both log an error and raise IllegalStateException;
     * PrintResolver catches that exception to print "???" instead.
     */
    public Object solveVar(String var) {
        IVariableResolver varResolver = getVarResolver4Var(var);

        if (varResolver == null) {
            cat.error("variable " + var + " is not defined!");
            throw new IllegalStateException();
        }

        return varResolver.solveVar(var);
    }

}
