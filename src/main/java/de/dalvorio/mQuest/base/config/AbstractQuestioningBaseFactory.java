package de.dalvorio.mQuest.base.config;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningMediaEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractCustomVariableResolver;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.IEventDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuest.base.dao.ISurveyStateDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;

/**
 * The environment of the questioning library: the platform program registers its subclass once
 * with setInstance, and the library reaches adaptors and DAOs only through getInstance().
 */
public abstract class AbstractQuestioningBaseFactory {

    private static AbstractQuestioningBaseFactory instance;

    public static AbstractQuestioningBaseFactory getInstance() {
        return instance;
    }

    public static void setInstance(AbstractQuestioningBaseFactory factory) {
        instance = factory;
    }

    /**
     * The environment the library runs in, e.g. 6 live (thin) client, 7 review-capable client,
     * 12 client that keeps paused states.
     */
    public abstract int getEnvironment();

    public abstract IMQuestTransactionManager getMQuestTransactionManager();

    public abstract IMQuestPropertiesDAO getMQuestPropertiesDAO();

    public abstract IQuestioningEnvAdaptor getQuestioningEnvAdaptor();

    public abstract IQuestioningMediaEnvAdaptor getQuestioningMediaEnvAdaptor();

    /**
     * May be null when the platform keeps no auto-completion values.
     */
    public abstract IAutoCompletionDAO getAutoCompeletionDAO();

    /**
     * Resolvers for additional formula variables, or null.
     */
    public abstract AbstractCustomVariableResolver[] getCustomFormulaVariableResolverModules();

    public abstract IQuestionnaireDAO getQuestionnaireDAO();

    public abstract IResultDAO getResultDAO();

    public abstract ITaskDAO getTaskDAO();

    public abstract ISurveyStateDAO getSurveyStateDAO();

    public abstract IEventDAO getEventDAO();
}
