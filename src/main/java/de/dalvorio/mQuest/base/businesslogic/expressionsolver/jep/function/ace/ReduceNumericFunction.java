/*
 * Maps each element of an array through a JEP expression and folds the numeric results into one
 * Double. run pops four values in this order: the aggregation name, the start value, the
 * expression and the element array. It checks their types, then solves the expression once per
 * element with a new JepBL against the current survey. Null or null-instance results are dropped
 * before the fold, and non-numeric ones are logged and skipped during it.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class ReduceNumericFunction extends PostfixMathCommand {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ReduceNumericFunction.class);

    /**
     * Supplies the survey model and is handed to each JepBL that solves an element expression.
     */
    private final DependencyInjection di;

    public ReduceNumericFunction(final DependencyInjection di) {
        this.di = di;
    }

    @Override
    public void run(final Stack inStack) {
        if (inStack == null || inStack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }

        final Object reduceFuncObj = inStack.pop();
        final Object startObj = inStack.pop();
        final Object expressionObj = inStack.pop();
        final Object listObj = inStack.pop();

        // Any wrong type ends the call with nothing pushed. The element list must be an Object[];
        // a List is not accepted here.
        try {
            if (!(listObj instanceof Object[]))
                throw new IllegalArgumentException("Invalid element list!");
            if (!(expressionObj instanceof String))
                throw new IllegalArgumentException("Invalid operation expression!");
            if (!(startObj instanceof Number))
                throw new IllegalArgumentException("Invalid start value!");
            if (!(reduceFuncObj instanceof String))
                throw new IllegalArgumentException("Invalid aggregation!");
        } catch (final IllegalArgumentException e) {
            log.error(e.getMessage());
            return;
        }

        final Object[] list = (Object[]) listObj;
        final String expression = (String) expressionObj;
        Double start = ((Number) startObj).doubleValue();
        final String agg = (String) reduceFuncObj;

        // obtain survey obj
        final Survey survey = di.model().survey();
        // Without a survey no element is solved, and the start value is pushed as the result.
        if (survey == null) {
            log.error("Survey context n/a!");
            inStack.push(start);
            return;
        }

        final List<Object> res = new ArrayList<Object>();
        Map<String, Object> context;

        // solve list of expressions by JEP; non-map elements are available as "it"
        for (final Object obj : list) {
            // A map element is passed directly as the context. Any other element is wrapped as
            // {it: element}, so for 5 the expression refers to it as it.
            if (obj instanceof Map) {
                context = (Map<String, Object>) obj;
            } else {
                context = new HashMap<String, Object>();
                context.put("it", obj);
            }
            final Object returnValue = new JepBL(di).solveExpression(expression, context, survey, null);
            if (returnValue != null && returnValue != NullValueFunction.NULL_INSTANCE)
                res.add(returnValue);
        }

        // aggregate each element from the returned list based on function
        int count = 0;
        for (final Object r : res) {
            if (!(r instanceof Number)) {
                log.error(String.format("Ignoring non-numeric-response: %s", r));
                continue;
            }
            count++;
            final Double value = ((Number) r).doubleValue();
            // Each numeric result updates start in turn: with start 10 and results 3 and 2, sub
            // gives 5, max gives 10 and min gives 2. An unknown name leaves start unchanged but
            // still counts the result.
            switch (agg) {
                case "max" :
                    start = Math.max(start.doubleValue(), value.doubleValue());
                    break;
                case "sum" :
                case "avg" :
                    start = start + value;
                    break;
                case "sub" :
                    start = start - value;
                    break;
                case "min" :
                    start = Math.min(start.doubleValue(), value.doubleValue());
                    break;
            }
        }
        // account for calculated average
        if ("avg".equals(agg) && count > 0) {
            // avg sums like sum and then divides by the number of numeric results, without
            // counting start: start 0 with results 2 and 4 gives 6 / 2 = 3. With no numeric
            // result, avg returns start unchanged.
            start = start.doubleValue() / count;
        }

        inStack.push(start);
    }

    @Override
    public int getNumberOfParameters() {
        return 4;
    }

}
