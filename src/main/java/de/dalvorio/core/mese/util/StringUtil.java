/*
 * One check for callers that treat null and empty strings the same.
 */
package de.dalvorio.core.mese.util;

public class StringUtil {

    public static boolean isNullOrEmptyString(String s) {
        return s == null || s.length() == 0;
    }
}
