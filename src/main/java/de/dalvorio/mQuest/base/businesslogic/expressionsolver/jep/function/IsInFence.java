package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * isInFence(lat, lon, lat1, lon1, lat2, lon2, lat3, lon3, ...): whether the position lies inside
 * the fence, the polygon through the corner positions in the given order.
 */
public class IsInFence extends PostfixMathCommand {

    {
        numberOfParameters = -1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        double[] v = new double[curNumberOfParameters];
        for (int i = v.length; i-- > 0; ) v[i] = ((Number) inStack.pop()).doubleValue();
        boolean inside = false;
        // ray casting: count the fence edges crossed by a line from the position towards growing lon
        for (int i = 2, j = v.length - 2; i < v.length; j = i, i += 2) {
            if ((v[i] > v[0]) != (v[j] > v[0])
                    && v[1] < (v[j + 1] - v[i + 1]) * (v[0] - v[i]) / (v[j] - v[i]) + v[i + 1]) inside = !inside;
        }
        inStack.push(inside);
    }
}
