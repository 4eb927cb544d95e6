package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

/**
 * This parser (JEP) doesn't play nice with single quotes
 * Allow users to pretend everything's ok, while replacing internal repr'
 */
public class SingleQuoteCompat {
    
    /**
     * Every single quote is replaced, including those inside text. Null is passed through.
     */
    public static String prepare(final String s) {
        if(s == null) return null;
        return s.replaceAll("'", "\"");
    }

}
