package de.dalvorio.mQuestSurvey.env;

import android.content.Context;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningMediaEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractCustomVariableResolver;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.IEventDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuest.base.dao.ISurveyStateDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.media.MediaControl;
import de.dalvorio.mQuestSurvey.dao.AppDatabase;
import de.dalvorio.mQuestSurvey.dao.AutoCompletionDAO;
import de.dalvorio.mQuestSurvey.dao.EventDAO;
import de.dalvorio.mQuestSurvey.dao.PropertiesDAO;
import de.dalvorio.mQuestSurvey.dao.QuestionnaireDAO;
import de.dalvorio.mQuestSurvey.dao.ResultDAO;
import de.dalvorio.mQuestSurvey.dao.SurveyStateDAO;
import de.dalvorio.mQuestSurvey.dao.TaskDAO;
import de.dalvorio.mQuestSurvey.dao.TransactionManager;
import de.dalvorio.mQuestSurvey.utils.fileexplorer.FilePersistence;

import java.io.File;

/**
 * The app's environment of the questioning library: the Android offline client (environment 4).
 */
public class AppQuestioningFactory extends AbstractQuestioningBaseFactory {

    private final Context context;
    private final AppDatabase database;
    private final IQuestioningEnvAdaptor envAdaptor;
    private final PropertiesDAO propertiesDAO;
    private final TransactionManager transactionManager;
    private final QuestionnaireDAO questionnaireDAO;
    private final ResultDAO resultDAO;
    private final TaskDAO taskDAO;
    private final SurveyStateDAO surveyStateDAO = new SurveyStateDAO();
    private final AbstractCustomVariableResolver[] customResolvers = {new OsVersionResolver()};
    private final EventDAO eventDAO;
    private final AutoCompletionDAO autoCompletionDAO;

    /**
     * Opens the database, which installs the sample data on the app's first start.
     */
    public AppQuestioningFactory(Context context) {
        this.context = context.getApplicationContext();
        database = new AppDatabase(this.context);
        database.getWritableDatabase();
        envAdaptor = new AppEnvAdaptor(this.context);
        propertiesDAO = new PropertiesDAO(database, this.context);
        transactionManager = new TransactionManager(database);
        questionnaireDAO = new QuestionnaireDAO(this.context);
        resultDAO = new ResultDAO(database);
        taskDAO = new TaskDAO(database);
        eventDAO = new EventDAO(database);
        autoCompletionDAO = new AutoCompletionDAO(database);
    }

    /**
     * The application context of the registered factory.
     */
    public static Context context() {
        return ((AppQuestioningFactory) getInstance()).context;
    }

    public int getEnvironment() {
        return 4;
    }

    public IMQuestTransactionManager getMQuestTransactionManager() {
        return transactionManager;
    }

    public IMQuestPropertiesDAO getMQuestPropertiesDAO() {
        return propertiesDAO;
    }

    public IQuestioningEnvAdaptor getQuestioningEnvAdaptor() {
        return envAdaptor;
    }

    /**
     * Deletes the file of a media response (iteration and file id 0: the varname carries the
     * iteration).
     */
    public IQuestioningMediaEnvAdaptor getQuestioningMediaEnvAdaptor() {
        return (questionnaireId, varname, resultPersistId, choiceType) -> new File(FilePersistence.getMediaDirectory(context),
                MediaControl.getMediaResponseFilename(questionnaireId, varname, resultPersistId, choiceType, 0, 0)).delete();
    }

    public IAutoCompletionDAO getAutoCompeletionDAO() {
        return autoCompletionDAO;
    }

    public AbstractCustomVariableResolver[] getCustomFormulaVariableResolverModules() {
        return customResolvers;
    }

    public IQuestionnaireDAO getQuestionnaireDAO() {
        return questionnaireDAO;
    }

    public IResultDAO getResultDAO() {
        return resultDAO;
    }

    public ITaskDAO getTaskDAO() {
        return taskDAO;
    }

    public ISurveyStateDAO getSurveyStateDAO() {
        return surveyStateDAO;
    }

    public IEventDAO getEventDAO() {
        return eventDAO;
    }
}
