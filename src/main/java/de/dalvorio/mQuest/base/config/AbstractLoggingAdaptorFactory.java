/*
 * Keeps one static factory and hands out forwarding loggers that look it up lazily on each call.
 * Each forwarder remembers which factory it last resolved against. It asks the current factory for
 * a fresh logger only when setInstance has installed a different one, so registering or replacing
 * the factory later takes effect for loggers created earlier.
 */
package de.dalvorio.mQuest.base.config;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;

/**
 * Hands out named loggers. Loggers may be taken before the platform registers its factory (e.g. in
 * static fields); they forward to the factory's logger once one is registered.
 */
public abstract class AbstractLoggingAdaptorFactory {

    private static AbstractLoggingAdaptorFactory instance;

    public static void setInstance(AbstractLoggingAdaptorFactory factory) {
        instance = factory;
    }

    protected abstract IMQuestLoggingAdaptor createLoggingAdaptor(String name);

    public static IMQuestLoggingAdaptor get(Class<?> c) {
        // Names the logger by the fully qualified class name.
        return getLoggingAdaptor(c.getName());
    }

    public static IMQuestLoggingAdaptor getLoggingAdaptor(final String name) {
        return new IMQuestLoggingAdaptor() {

            private AbstractLoggingAdaptorFactory resolvedBy;
            private IMQuestLoggingAdaptor target;

            private IMQuestLoggingAdaptor target() {
                // Compares by reference. Before any registration both are null, so target stays
                // null and every call below does nothing, with isDebugEnabled returning false.
                if (instance != resolvedBy) {
                    resolvedBy = instance;
                    target = instance == null ? null : instance.createLoggingAdaptor(name);
                }
                return target;
            }

            public boolean isDebugEnabled() {
                return target() != null && target().isDebugEnabled();
            }

            public void debug(String message) {
                if (target() != null) target().debug(message);
            }

            public void debug(String message, Throwable t) {
                if (target() != null) target().debug(message, t);
            }

            public void info(String message) {
                if (target() != null) target().info(message);
            }

            public void error(String message) {
                if (target() != null) target().error(message);
            }

            public void error(String message, Throwable t) {
                if (target() != null) target().error(message, t);
            }
        };
    }
}
