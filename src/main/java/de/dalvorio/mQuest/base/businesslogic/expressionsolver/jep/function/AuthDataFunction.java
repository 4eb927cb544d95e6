package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * auth(key): data of the logged-in user: "user" (gateway user), "mandator" (mandator id) or "host"
 * (gateway host); "" for another key or when it is not set.
 */
public class AuthDataFunction extends PostfixMathCommand {

    private final DependencyInjection di;

    public AuthDataFunction(DependencyInjection di) {
        this.di = di;
    }

    {
        numberOfParameters = 1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        Object key = inStack.pop();
        String property = "user".equals(key) ? MQuestConfigurationKeys.GATEWAY_USER
                : "mandator".equals(key) ? MQuestConfigurationKeys.MANDATOR_ID
                : "host".equals(key) ? MQuestConfigurationKeys.GATEWAY_HOST : null;
        inStack.push(AppConfig.get(property, "", di.dao().propertyDao()));
    }
}
