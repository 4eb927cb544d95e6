package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.Stack;

/**
 * appcfg(key[, default]): the app configuration value (AppConfig.get); if it is not set, the
 * value the AppConfig.Cache holds, then the default, then "".
 */
public class AppConfigFunction extends PostfixMathCommand {

    private final DependencyInjection di;

    public AppConfigFunction(DependencyInjection di) {
        this.di = di;
    }

    {
        numberOfParameters = -1;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        String defaultValue = curNumberOfParameters == 2 ? String.valueOf(inStack.pop()) : "";
        String key = String.valueOf(inStack.pop());
        String cached = AppConfig.Cache.instance().config.get(key);
        inStack.push(AppConfig.get(key, cached != null ? cached : defaultValue, di.dao().propertyDao()));
    }
}
