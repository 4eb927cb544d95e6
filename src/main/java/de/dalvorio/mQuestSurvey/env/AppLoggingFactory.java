/*
 * Builds library loggers that write through android.util.Log under a tag derived from the logger
 * name. Each adaptor keeps its tag, and isDebugEnabled checks the tag's level on every call rather
 * than caching it.
 */
package de.dalvorio.mQuestSurvey.env;

import android.util.Log;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

/**
 * Loggers on android.util.Log; the tag is the logger name's last part, at most 23 characters.
 */
public class AppLoggingFactory extends AbstractLoggingAdaptorFactory {

    protected IMQuestLoggingAdaptor createLoggingAdaptor(String name) {
        // A name without a dot gives lastIndexOf -1, so the whole name is used.
        String simpleName = name.substring(name.lastIndexOf('.') + 1);
        // Android limits log tags to 23 characters, so "x.MediaAttachmentController" (25
        // characters) becomes "MediaAttachmentControll".
        final String tag = simpleName.length() > 23 ? simpleName.substring(0, 23) : simpleName;
        return new IMQuestLoggingAdaptor() {

            public boolean isDebugEnabled() {
                return Log.isLoggable(tag, Log.DEBUG);
            }

            public void debug(String message) {
                Log.d(tag, message);
            }

            public void debug(String message, Throwable t) {
                Log.d(tag, message, t);
            }

            public void info(String message) {
                Log.i(tag, message);
            }

            public void error(String message) {
                Log.e(tag, message);
            }

            public void error(String message, Throwable t) {
                Log.e(tag, message, t);
            }
        };
    }
}
