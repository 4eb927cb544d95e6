package de.dalvorio.mQuestSurvey.env;

import android.os.Build;

import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractCustomVariableResolver;

/**
 * The app's formula variable OS_VERSION: the Android API level the app runs on.
 */
public class OsVersionResolver extends AbstractCustomVariableResolver {

    public String getVarResolverDescriptorName() {
        return "OS_VERSION";
    }

    public Object solveVar(String var) {
        return (double) Build.VERSION.SDK_INT;
    }
}
