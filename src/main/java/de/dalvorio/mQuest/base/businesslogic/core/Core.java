/*
 * Wires one questioning library instance together by implementing all three provider interfaces
 * itself. A business object handed this Core therefore reaches the other business objects, the
 * DAOs and the survey model through one object. Each business object is built lazily by its own
 * accessor on the first call and then kept in a field for the life of this Core. DAOs are not
 * kept: each DAO accessor asks the factory again on every call. Instances come only from build,
 * which stores the model and the factory as given.
 */
package de.dalvorio.mQuest.base.businesslogic.core;

import de.dalvorio.mQuest.base.businesslogic.di.BusinessLogicProvider;
import de.dalvorio.mQuest.base.businesslogic.di.DaoProvider;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.AclBL;
import de.dalvorio.mQuest.base.businesslogic.impl.AdoptDataSetsBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChapterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChapterStateBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChoiceFilterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CommandBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CompositeBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ConditionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CounterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.DynamicChapterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.GlobalVarBL;
import de.dalvorio.mQuest.base.businesslogic.impl.PrepareElementBL;
import de.dalvorio.mQuest.base.businesslogic.impl.QningStateBL;
import de.dalvorio.mQuest.base.businesslogic.impl.QuickTestBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseValueBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SequenceBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveyEndBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveyFormBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveySequenceGeneratorBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveyStartBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TaskBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ValidationBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyModelProvider;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IEventDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuest.base.dao.ISurveyStateDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;

/**
 * The business objects and DAOs of one questioning library instance. Each business object is
 * created once, on first use; the DAOs come from the factory. bl() and dao() are this object, so
 * di.bl().x() and di.x() reach the same instance.
 */
public class Core implements DependencyInjection, BusinessLogicProvider, DaoProvider {

    /**
     * Fixed at construction and returned as is by model(); a null given to build comes back as
     * null.
     */
    private final ISurveyModelProvider model;
    /**
     * Every DAO accessor delegates to this factory on each call, so if the factory later hands out
     * a different DAO, later calls see it.
     */
    private final AbstractQuestioningBaseFactory factory;

    /**
     * One field per accessor below. Each stays null until its accessor first runs and is never
     * reset, so the Core keeps one instance of each for its whole life.
     */
    private AclBL aclBL;
    private AdoptDataSetsBL adoptDataSetsBL;
    private ChapterBL chapterBL;
    private ChapterStateBL chapterStateBL;
    private ChoiceFilterBL choiceFilterBL;
    private CommandBL commandBL;
    private CompanionSurveyBL companionSurveyBL;
    private CompositeBL compositeBL;
    private ConditionBL conditionBL;
    private CounterBL counterBL;
    private DynamicChapterBL dynamicChapterBL;
    private ExpressionBL expressionBL;
    private GlobalVarBL globalVarBL;
    private PrepareElementBL prepareElementBL;
    private QningStateBL qningStateBL;
    private QuickTestBL quickTestBL;
    private ResponseBL responseBL;
    private ResponseValueBL responseValueBL;
    private SequenceBL sequenceBL;
    private SurveyEndBL surveyEndBL;
    private SurveyFormBL surveyFormBL;
    private SurveySequenceGeneratorBL surveySequenceGeneratorBL;
    private SurveyStartBL surveyStartBL;
    private TaskBL taskBL;
    private TreeBL treeBL;
    private ValidationBL validationBL;

    /**
     * Private, so instances are made only through build.
     */
    private Core(ISurveyModelProvider model, AbstractQuestioningBaseFactory factory) {
        // Neither argument is checked or copied; the references are kept as given.
        this.model = model;
        this.factory = factory;
    }

    /**
     * Each call returns a new Core with its own business objects, none of them created yet. Two
     * Cores built on one factory still share whatever DAOs that factory returns.
     */
    public static Core build(ISurveyModelProvider model, AbstractQuestioningBaseFactory factory) {
        return new Core(model, factory);
    }

    public BusinessLogicProvider bl() {
        return this;
    }

    public DaoProvider dao() {
        return this;
    }

    public ISurveyModelProvider model() {
        return model;
    }

    /**
     * The six DAO accessors pass straight through to the factory getters, with no caching, checks
     * or conversion.
     */
    public IMQuestPropertiesDAO propertyDao() {
        return factory.getMQuestPropertiesDAO();
    }

    public IQuestionnaireDAO questionnaireDao() {
        return factory.getQuestionnaireDAO();
    }

    public IResultDAO resultDao() {
        return factory.getResultDAO();
    }

    public ITaskDAO taskDao() {
        return factory.getTaskDAO();
    }

    public ISurveyStateDAO surveyStateDao() {
        return factory.getSurveyStateDAO();
    }

    /**
     * Named eventDAO, not eventDao, to match DaoProvider.
     */
    public IEventDAO eventDAO() {
        return factory.getEventDAO();
    }

    /**
     * Every business object accessor follows this pattern. On the first call it constructs the
     * object with this Core, stores it and returns it; later calls return the stored object.
     * Passing this lets the object reach the other business objects, the DAOs and the model.
     */
    public AclBL aclBL() {
        // The field is assigned only after the constructor returns. A constructor that calls back
        // into its own accessor through the Core would therefore construct again and recurse
        // without end. A constructor that calls a different accessor only makes that object be
        // created early.
        if (aclBL == null) aclBL = new AclBL(this);
        return aclBL;
    }

    public AdoptDataSetsBL adoptDataSetsBL() {
        if (adoptDataSetsBL == null) adoptDataSetsBL = new AdoptDataSetsBL(this);
        return adoptDataSetsBL;
    }

    public ChapterBL chapterBL() {
        if (chapterBL == null) chapterBL = new ChapterBL(this);
        return chapterBL;
    }

    public ChapterStateBL chapterStateBL() {
        if (chapterStateBL == null) chapterStateBL = new ChapterStateBL(this);
        return chapterStateBL;
    }

    public ChoiceFilterBL choiceFilterBL() {
        if (choiceFilterBL == null) choiceFilterBL = new ChoiceFilterBL(this);
        return choiceFilterBL;
    }

    public CommandBL commandBL() {
        // CommandBL is built with no arguments, so it gets no reference to this Core.
        if (commandBL == null) commandBL = new CommandBL();
        return commandBL;
    }

    public CompanionSurveyBL companionSurveyBL() {
        if (companionSurveyBL == null) companionSurveyBL = new CompanionSurveyBL(this);
        return companionSurveyBL;
    }

    public CompositeBL compositeBL() {
        if (compositeBL == null) compositeBL = new CompositeBL(this);
        return compositeBL;
    }

    public ConditionBL conditionBL() {
        if (conditionBL == null) conditionBL = new ConditionBL(this);
        return conditionBL;
    }

    public CounterBL counterBL() {
        if (counterBL == null) counterBL = new CounterBL(this);
        return counterBL;
    }

    public DynamicChapterBL dynamicChapterBL() {
        if (dynamicChapterBL == null) dynamicChapterBL = new DynamicChapterBL(this);
        return dynamicChapterBL;
    }

    public ExpressionBL expressionBL() {
        if (expressionBL == null) expressionBL = new ExpressionBL(this);
        return expressionBL;
    }

    public GlobalVarBL globalVarBL() {
        if (globalVarBL == null) globalVarBL = new GlobalVarBL(this);
        return globalVarBL;
    }

    public PrepareElementBL prepareElementBL() {
        if (prepareElementBL == null) prepareElementBL = new PrepareElementBL(this);
        return prepareElementBL;
    }

    public QningStateBL qningStateBL() {
        if (qningStateBL == null) qningStateBL = new QningStateBL(this);
        return qningStateBL;
    }

    public QuickTestBL quickTestBL() {
        if (quickTestBL == null) quickTestBL = new QuickTestBL(this);
        return quickTestBL;
    }

    public ResponseBL responseBL() {
        if (responseBL == null) responseBL = new ResponseBL(this);
        return responseBL;
    }

    public ResponseValueBL responseValueBL() {
        if (responseValueBL == null) responseValueBL = new ResponseValueBL(this);
        return responseValueBL;
    }

    public SequenceBL sequenceBL() {
        if (sequenceBL == null) sequenceBL = new SequenceBL(this);
        return sequenceBL;
    }

    public SurveyEndBL surveyEndBL() {
        if (surveyEndBL == null) surveyEndBL = new SurveyEndBL(this);
        return surveyEndBL;
    }

    public SurveyFormBL surveyFormBL() {
        if (surveyFormBL == null) surveyFormBL = new SurveyFormBL(this);
        return surveyFormBL;
    }

    public SurveySequenceGeneratorBL surveySequenceGeneratorBL() {
        if (surveySequenceGeneratorBL == null) surveySequenceGeneratorBL = new SurveySequenceGeneratorBL(this);
        return surveySequenceGeneratorBL;
    }

    public SurveyStartBL surveyStartBL() {
        if (surveyStartBL == null) surveyStartBL = new SurveyStartBL(this);
        return surveyStartBL;
    }

    public TaskBL taskBL() {
        if (taskBL == null) taskBL = new TaskBL(this);
        return taskBL;
    }

    public TreeBL treeBL() {
        // TreeBL, like CommandBL, is built without this Core.
        if (treeBL == null) treeBL = new TreeBL();
        return treeBL;
    }

    public ValidationBL validationBL() {
        if (validationBL == null) validationBL = new ValidationBL(this);
        return validationBL;
    }
}
