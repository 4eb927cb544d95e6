package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.FormulaReplacementSolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.IReplacementSolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.PrintResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;

import org.nfunk.jep.JEP;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formulas are JEP expressions (VarDefinitions). A question variable is "Q&lt;questionId&gt;", e.g.
 * Q12, or "Q&lt;questionId&gt;_&lt;default&gt;", e.g. Q12_0 or Q12_2.5, whose default stands in when
 * the question has no value. Texts hold placeholders "{F:formula}" (replaced by the formula's
 * value) and "{P:condition->text(variable)rest}" (see PrintResolver).
 */
public class ExpressionBL {

    private static final Pattern QUEST_VAR = Pattern.compile("Q(\\d+)(?:_(.+))?");

    /**
     * A placeholder ends at the first "}" outside a formula's "quoted text".
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([FP]):((?:\"(?:[^\"\\\\]|\\\\.)*\"|[^\"}])*)\\}");

    private final DependencyInjection di;

    public ExpressionBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Solved in the result's context; null stays null.
     */
    public String getReplacedExpressionsText(String text, IBQuestionnaire questionnaire, IBResult result, int elementId) {
        if (text == null) return null;
        SurveyElementContext ctx = result.getSurveyContext();
        IReplacementSolver formula = new FormulaReplacementSolver(questionnaire, result, ctx.getContextId(),
                ctx.getSubContextId(), elementId, true, di);
        IReplacementSolver print = new PrintResolver(questionnaire, result, ctx.getContextId(),
                ctx.getSubContextId(), elementId, di);
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            IReplacementSolver solver = m.group(1).equals("F") ? formula : print;
            m.appendReplacement(sb, Matcher.quoteReplacement(solver.solve(m.group(1), m.group(2))));
        }
        return m.appendTail(sb).toString();
    }

    /**
     * Every formula gets a parser of its own, so no definitions are kept between formulas.
     */
    public void cleanVarDefinitions() {
    }

    /**
     * Null when the name is no question variable.
     */
    public QuestionVariable parseQuestVar(String varName) {
        Matcher m = QUEST_VAR.matcher(varName);
        if (!m.matches()) return null;
        QuestionVariable var = new QuestionVariable();
        var.setQuestionId(Integer.parseInt(m.group(1)));
        var.setDefaultValue(m.group(2));
        return var;
    }

    /**
     * Returns the value as text: "1"/"0" for true/false, numbers without a needless ".0", text
     * only when allowNonNumeric is set, and "???" on any error.
     */
    public String solveFormula(String formula, IVariableResolver resolver, IBQuestionnaire questionnaire, IBResult result, int contextId, int subContextId, boolean allowNonNumeric) {
        Object value = JepBL.evaluate(JepBL.newJep(questionnaire, result, contextId, subContextId, di),
                formula, null, resolver);
        if (value instanceof Number || value instanceof Boolean || (allowNonNumeric && value instanceof String))
            return asText(value);
        return "???";
    }

    public Vector<Integer> getQuestionIdsOutOfFormula(String formula) {
        JEP jep = JepBL.newJep(null, null, -1, -1, di);
        jep.parseExpression(formula);
        Vector<Integer> ids = new Vector<Integer>();
        for (Object name : jep.getSymbolTable().keySet()) {
            QuestionVariable var = parseQuestVar((String) name);
            if (var != null && !ids.contains(var.getQuestionId())) ids.add(var.getQuestionId());
        }
        return ids;
    }

    /**
     * A value as formulas print it: whole numbers without ".0", true/false as 1/0.
     */
    public static String asText(Object value) {
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return String.valueOf(value);
    }
}
