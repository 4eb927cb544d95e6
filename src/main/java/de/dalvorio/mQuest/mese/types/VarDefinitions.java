/*
 * Holds the fixed names of the predefined expression variables and sets up a JEP expression parser
 * with custom functions. initializeJEP adds JEP's standard functions and then registers each
 * custom function under one or more names. Many of those functions are built with the
 * questionnaire, the result and the dependency-injection container, so a parser set up this way is
 * bound to that one questionnaire and result. initializeSimpleJEP follows the same path with no
 * questionnaire or result and a container whose model provider returns no survey, then turns
 * implicit multiplication on. updateFunctionsWithContext only works on a parser already set up by
 * initializeJEP, because it looks up the registered context-sensitive functions by name and casts
 * them to set a context id and sub-context id. isVarDefined checks a name against the fixed list
 * from getAllDefinedVars.
 */
package de.dalvorio.mQuest.mese.types;

import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.ACLSelectFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.MaclJepFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.ParseNumericJepFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.AppConfigFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.AuthDataFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ContainsFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.CounterFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.DynamicIterationCountFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ElementPropertyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.EmptyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ExistsPresetForChapterFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.I18nFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.IsInFence;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.IsInPresetChapter;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.IterationIndexFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.LowerFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.PresetIterationCountFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.PrintDateTimeFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.PrintNowFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.RegExFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ResponseFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.SplitCountFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.SplitGetFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.StringLengthFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.SubstringFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.TaskParameterFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.TodayPlusDays;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.TrimFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.UpperFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.CountMatchingFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.DynamicObjectListFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.FilterByFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.FindMinMaxByFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.FromJsonFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JoinToStringFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonAddFieldFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonGetFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListContainsAllFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListContainsAnyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListMatchesFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.NullValueFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ObjectAtIndexFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ReduceNumericFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.SetScaleFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.SwitchCaseFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ToJsonFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.TypedArrayFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.TypedObjectFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.TypedValueFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseContainsAnyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseContainsFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseEmptyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseEqualsFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseNullFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyModelProvider;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import org.nfunk.jep.FunctionTable;
import org.nfunk.jep.JEP;

/**
 * Only static members and no constructor, so everything is reached through the class name; the
 * VAR_ strings are the exact variable names as written in expressions.
 */
public class VarDefinitions {

    /**
     * Every VAR_ constant from here down to VAR_APP_VERSION is also listed in getAllDefinedVars; a
     * new VAR_ constant must be added there too, or isVarDefined will not recognise it.
     */
    public static final String VAR_RESULT_COUNT = "RC";

    /**
     * The three duration variants are separate names, and all three appear in getAllDefinedVars,
     * so each is recognised on its own.
     */
    public static final String VAR_DURATION_SINCE_LAST_RESULT = "DSLR";
    public static final String VAR_DURATION_SINCE_LAST_RESULT_MINUTE = "DSLRM";
    public static final String VAR_DURATION_SINCE_LAST_RESULT_HOUR = "DSLRH";

    public static final String VAR_DURATION_SINCE_RESULT_STARTED = "DSRS";

    public static final String VAR_DATE_TODAY = "TODAY";

    public static final String VAR_CURRENT_TIME = "TIME";

    public static final String VAR_TIMESTAMP = "TIMESTAMP";

    public static final String VAR_LANGUAGE = "LANGUAGE";

    public static final String VAR_DEVICE = "DEVICE";

    public static final String VAR_DEVICE_BATTERY_STATUS = "BATTERY";

    /**
     * Listed in getAllDefinedVars like the other VAR_ names, so isVarDefined returns true for it.
     */
    public static final String VAR_FIRST_INTERVIEW_AFTER_SIX_O_CLOCK = "FIA6";

    /**
     * These three stopover index names are all in getAllDefinedVars, placed right after
     * VAR_DURATION_SINCE_RESULT_STARTED.
     */
    public static final String VAR_TRAFFIC_LAST_IN_STOPOVER_INDEX = "INSTOPIDX";
    public static final String VAR_TRAFFIC_LAST_OUT_STOPOVER_INDEX = "OUTSTOPIDX";
    public static final String VAR_TRAFFIC_CURRENT_STOPOVER_INDEX = "CURRENTSTOPIDX";

    /**
     * The constant's name is used as it stands by getAllDefinedVars; only the string value matters
     * to isVarDefined.
     */
    public static final String VAR_QUESTIONING_PROGRESSS = "PROGRESS";

    /**
     * Only VAR_ENVIRONMENT is in getAllDefinedVars; none of the CHANNEL_ constants below it are,
     * so isVarDefined returns false for all of them, CHANNEL_UNKNOWN and CHANNEL_BROWSER included.
     */
    public static final String VAR_ENVIRONMENT = "CHANNEL";
    public static final String CHANNEL_UNKNOWN = "NA";
    public static final String CHANNEL_BROWSER = "BROWSER";

    //das sind die Namen der Umgebungsvariablen in den jeweiligen Clients

    /**
     * Umgebung bei der lokalen Touchwalk-Version im Emulator
     */
    public static final String CHANNEL_EMULATOR = "OFFLINE_EMULATOR";

    /**
     * Umgebung bei der lokalen Touchwalk-Version für Windows
     */
    @Deprecated
    public static final String CHANNEL_PC = "OFFLINE_PC";

    /**
     * Umgebung bei der lokalen Touchwalk-Version für Windows mobile
     */
    @Deprecated
    public static final String CHANNEL_PPC_PJ = "OFFLINE_WIN_MOBILE";

    /**
     * Umgebung bei der lokalen Touchwalk-Version für Android
     */
    public static final String CHANNEL_ANDROID = "OFFLINE_ANDROID";

    /**
     * Umgebung bei der lokalen Touchwalk-Version für iOS
     */
    public static final String CHANNEL_IOS = "OFFLINE_IOS";

    /**
     * Umgebungsvariable für Online-Requests
     */
    @Deprecated
    public static final String CHANNEL_THIN_CLIENT = "ONLINE_DR";

    // task related variables
    public static final String VAR_TASK_ID = "TASK_ID";
    /**
     * The task variables from VAR_TASK_ID to VAR_TASK_TRAINING all appear in getAllDefinedVars, in
     * the same order as declared here.
     */
    public static final String VAR_TASK_NAME = "TASK_NAME";
    public static final String VAR_TASK_VERSION = "TASK_VERSION";
    public static final String VAR_TASK_TYPE = "TASK_TYPE";
    public static final String VAR_TASK_STATUS = "TASK_STATUS";
    public static final String VAR_TASK_QUESTIONNAIRE = "TASK_QUESTIONNAIRE";
    public static final String VAR_TASK_SHORT_DESCRIPTION = "TASK_SHORT_DESCRIPTION";
    public static final String VAR_TASK_DETAIL_DESCRIPTION = "TASK_DETAIL_DESCRIPTION";
    public static final String VAR_TASK_FINISH_TYPE = "TASK_FINISH_TYPE";
    public static final String VAR_TASK_START_TIME = "TASK_START_TIME";
    public static final String VAR_TASK_END_TIME = "TASK_END_TIME";
    public static final String VAR_TASK_DUE_TIME = "TASK_DUE_TIME";
    public static final String VAR_TASK_REJECT_ABORT = "TASK_REJECT_ABORT";
    public static final String VAR_TASK_CALLER = "TASK_CALLER";
    public static final String VAR_TASK_TRAINING = "TASK_TRAINING";
    /**
     * Last entry of getAllDefinedVars, so isVarDefined has to scan every other name before it
     * matches this one.
     */
    public static final String VAR_APP_VERSION = "APP_VERSION";

    /**
     * FUNCTION_ constants are the names under which initializeJEP registers the matching
     * functions; this function is also registered as "num" with its own instance.
     */
    public static final String FUNCTION_PARSENUMERIC = "parseNumeric";

    /**
     * Registered by initializeJEP with a TodayPlusDays instance that takes no constructor
     * arguments.
     */
    public static final String FUNCTION_TODAY_PLUS_DAYS = "todayPlusDays";

    /**
     * Registered with a function built from the task id and the questionnaire id, either of which
     * can be the placeholder or null when no result or questionnaire is given.
     */
    public static final String FUNCTION_MACL = "macl";

    /**
     * Registered with a function built from the task and property DAOs, the result, the
     * questionnaire and the dynamic chapter logic, so under initializeSimpleJEP it gets a null
     * result and questionnaire.
     */
    public static final String FUNCTION_TASK_PARAM = "taskparam";

    /**
     * Registered with a function built from the task DAO and the result only.
     */
    public static final String FUNCTION_EXISTS_PRESET_FOR_CHAPTER = "existsPresetForChapter";

    /**
     * Registered with a function built from the questionnaire, the result, the dynamic chapter
     * logic and the task DAO.
     */
    public static final String FUNCTION_IS_IN_PRESET_CHAPTER = "isInPresetChapter";

    /**
     * Registered with an IsInFence instance that takes no constructor arguments.
     */
    public static final String FUNCTION_IS_IN_FENCE = "isInFence";


    /**
     * Returns a newly built array on each call with 33 names, in an order that differs from the
     * declaration order; a caller may change the array without affecting later calls.
     */
    public static String[] getAllDefinedVars() {
        return new String[]{VAR_RESULT_COUNT, VAR_DURATION_SINCE_LAST_RESULT, VAR_DATE_TODAY,
                VAR_CURRENT_TIME, VAR_TIMESTAMP, VAR_LANGUAGE, VAR_DURATION_SINCE_LAST_RESULT_MINUTE,
                VAR_DURATION_SINCE_LAST_RESULT_HOUR, VAR_DEVICE, VAR_DEVICE_BATTERY_STATUS,
                VAR_FIRST_INTERVIEW_AFTER_SIX_O_CLOCK,
                VAR_DURATION_SINCE_RESULT_STARTED, VAR_TRAFFIC_LAST_IN_STOPOVER_INDEX,
                VAR_TRAFFIC_LAST_OUT_STOPOVER_INDEX, VAR_TRAFFIC_CURRENT_STOPOVER_INDEX,
                VAR_QUESTIONING_PROGRESSS, VAR_ENVIRONMENT, VAR_TASK_ID, VAR_TASK_NAME, VAR_TASK_VERSION,
                VAR_TASK_TYPE, VAR_TASK_STATUS, VAR_TASK_QUESTIONNAIRE, VAR_TASK_SHORT_DESCRIPTION, VAR_TASK_DETAIL_DESCRIPTION,
                VAR_TASK_FINISH_TYPE, VAR_TASK_START_TIME, VAR_TASK_END_TIME, VAR_TASK_DUE_TIME, VAR_TASK_REJECT_ABORT,
                VAR_TASK_CALLER, VAR_TASK_TRAINING, VAR_APP_VERSION
        };
    }

    /**
     * Linear, case-sensitive search through getAllDefinedVars: "RC" gives true, "rc" or " RC"
     * gives false, and null gives false before any search.
     */
    public static boolean isVarDefined(String varToTest) {
        if (varToTest == null) return false;

        boolean isDefined = false;

        // getAllDefinedVars builds a new array here, so each check costs one array allocation plus
        // up to 33 string comparisons.
        String defVars[] = getAllDefinedVars();
        for (int i = 0; i < defVars.length; i++) {
            if (defVars[i].equals(varToTest)) {
                isDefined = true;
                break;
            }
        }
        // Stays false when the loop ends without a match, for example on an empty string.
        return isDefined;
    }

    /**
     * Without a questionnaire or result, initializeJEP uses the "- none -" task id and a null
     * questionnaire id; each call builds a new container through emptyDI.
     */
    public static void initializeSimpleJEP(JEP jepToInitialize) {
        initializeJEP(jepToInitialize, null, null, emptyDI());
        // Must come after initializeJEP, which sets implicit multiplication to false; doing it
        // first would be overwritten, so here an expression such as "2x" is read as 2*x.
        jepToInitialize.setImplicitMul(true);
    }

    /**
     * questionnaire and result may be null, but di must not be, because di.bl() and di.dao() are
     * called while the functions are built.
     */
    public static void initializeJEP(JEP jepToInitialize, IBQuestionnaire questionnaire, IBResult result, DependencyInjection di) {
        // Null-safe: with no questionnaire, the macl function receives a null questionnaire id.
        final String questionnaireUid = (questionnaire == null) ? null : questionnaire.getQuestionnaireId();

        // The standard JEP functions go into the function table first and the custom ones follow.
        jepToInitialize.addStandardFunctions();
        // Implicit multiplication is off for full parsers; only initializeSimpleJEP turns it back
        // on.
        jepToInitialize.setImplicitMul(false);

        // With no result the placeholder "- none -" is the task id; the same value goes to macl,
        // acl and counter, so all three see the same task.
        final String taskId = (result != null)
                ? result.getCorrespondingTaskId()
                : "- none -";
        jepToInitialize.addFunction(FUNCTION_MACL, new MaclJepFunction(taskId, questionnaireUid));
        // updateFunctionsWithContext later casts the function stored under "acl" to
        // ACLSelectFunction, so this name and type must stay in step with that method.
        jepToInitialize.addFunction("acl", new ACLSelectFunction(taskId, questionnaire, result, di.bl()));

        jepToInitialize.addFunction(FUNCTION_PARSENUMERIC, new ParseNumericJepFunction());
        // A second, separate instance, so "num(x)" and "parseNumeric(x)" use distinct objects
        // built the same way.
        jepToInitialize.addFunction("num", new ParseNumericJepFunction());

        // These string helpers take no constructor arguments, so they hold no questionnaire or
        // result state.
        jepToInitialize.addFunction("substr", new SubstringFunction());
        jepToInitialize.addFunction("len", new StringLengthFunction());
        jepToInitialize.addFunction("trim", new TrimFunction());
        jepToInitialize.addFunction("lower", new LowerFunction());
        jepToInitialize.addFunction("upper", new UpperFunction());
        jepToInitialize.addFunction("contains", new ContainsFunction());

        jepToInitialize.addFunction("match", new RegExFunction());
        jepToInitialize.addFunction("splitcount", new SplitCountFunction());
        jepToInitialize.addFunction("splitget", new SplitGetFunction());
        // Both DAOs come from di.dao() and the chapter logic from di.bl(); changing the container
        // changes where task parameters are read.
        jepToInitialize.addFunction(FUNCTION_TASK_PARAM, new TaskParameterFunction(
                        di.dao().taskDao(),
                        di.dao().propertyDao(),
                        result,
                        questionnaire,
                        di.bl().dynamicChapterBL()
        ));

        jepToInitialize.addFunction(FUNCTION_EXISTS_PRESET_FOR_CHAPTER,
                new ExistsPresetForChapterFunction(di.dao().taskDao(), result));

        jepToInitialize.addFunction(FUNCTION_IS_IN_PRESET_CHAPTER,
                new IsInPresetChapter(questionnaire, result, di.bl().dynamicChapterBL(), di.dao().taskDao()));

        // Built with no arguments, unlike the two preset chapter functions above, so it gets no
        // result or questionnaire from here.
        jepToInitialize.addFunction(FUNCTION_IS_IN_FENCE, new IsInFence());


        // Gets the same task id as macl and acl, plus the business logic, questionnaire and
        // result.
        jepToInitialize.addFunction("counter", new CounterFunction(taskId, di.bl(), questionnaire, result));

        // The iteration count and preset count functions get the questionnaire and result;
        // iterationindex gets only the container.
        jepToInitialize.addFunction("iterationcount", new DynamicIterationCountFunction(di, questionnaire, result));
        jepToInitialize.addFunction("iterationindex", new IterationIndexFunction(di));
        jepToInitialize.addFunction("presetcount", new PresetIterationCountFunction(di, questionnaire, result));

        jepToInitialize.addFunction("ep", new ElementPropertyFunction(di));

        jepToInitialize.addFunction(FUNCTION_TODAY_PLUS_DAYS, new TodayPlusDays());

        jepToInitialize.addFunction("auth", new AuthDataFunction(di));
        jepToInitialize.addFunction("appcfg", new AppConfigFunction(di));

        // Registered under "value"; built with the container only, so it is not among the
        // functions whose context updateFunctionsWithContext sets.
        jepToInitialize.addFunction("value", new ResponseFunction(di));

        jepToInitialize.addFunction("printnow", new PrintNowFunction());
        // printTime and printDate each get their own PrintDateTimeFunction instance, built the
        // same way with no arguments.
        jepToInitialize.addFunction("printTime", new PrintDateTimeFunction());
        jepToInitialize.addFunction("printDate", new PrintDateTimeFunction());

        // The name "code" is registered with EmptyFunction, so expressions that call it still
        // parse.
        jepToInitialize.addFunction("code", new EmptyFunction()); //dummy
        jepToInitialize.addFunction("i18n", new I18nFunction(di));

        // Each alias gets its own instance, so updateFunctionsWithContext has to set the context
        // on every name one by one; setting it on "equals" does not reach "isValue".
        jepToInitialize.addFunction("equals", new ResponseEqualsFunction(di));
        jepToInitialize.addFunction("isValue", new ResponseEqualsFunction(di));
        jepToInitialize.addFunction("hasValue", new ResponseContainsFunction(di));
        jepToInitialize.addFunction("containsAll", new ResponseContainsFunction(di));
        jepToInitialize.addFunction("containsAny", new ResponseContainsAnyFunction(di));
        // The boolean flag pairs the aliases: isNull and notAnswered get false, notNull and
        // isAnswered get true; isEmpty and notEmpty below follow the same split.
        jepToInitialize.addFunction("isNull", new ResponseNullFunction(di, false));
        jepToInitialize.addFunction("notNull", new ResponseNullFunction(di, true));
        jepToInitialize.addFunction("notAnswered", new ResponseNullFunction(di, false));
        jepToInitialize.addFunction("isAnswered", new ResponseNullFunction(di, true));
        jepToInitialize.addFunction("isEmpty", new ResponseEmptyFunction(di, false));
        jepToInitialize.addFunction("notEmpty", new ResponseEmptyFunction(di, true));

        // JSON ACE functions
        jepToInitialize.addFunction("json", new ToJsonFunction());
        // "json" and "toJson" are two separate ToJsonFunction instances built the same way.
        jepToInitialize.addFunction("toJson", new ToJsonFunction());
        jepToInitialize.addFunction("fromJson", new FromJsonFunction());
        jepToInitialize.addFunction("jsonGet", new JsonGetFunction());
        jepToInitialize.addFunction("jsonAt", new ObjectAtIndexFunction());
        jepToInitialize.addFunction("joinToString", new JoinToStringFunction());
        jepToInitialize.addFunction("jsonAddField", new JsonAddFieldFunction());

        // ACE typed value wrappers
        jepToInitialize.addFunction("typedValue", new TypedValueFunction(di));
        // The three typed wrapper functions take the container and are context-sensitive;
        // updateFunctionsWithContext sets their context by name.
        jepToInitialize.addFunction("typedArray", new TypedArrayFunction(di));
        jepToInitialize.addFunction("typedObject", new TypedObjectFunction(di));
        jepToInitialize.addFunction("nullValue", new NullValueFunction());

        // switchcase and dynamicObjectList get their context from updateFunctionsWithContext, but
        // filterBy, reduce and countMatching, though built with the container too, are not updated
        // there.
        jepToInitialize.addFunction("switchcase", new SwitchCaseFunction(di));
        jepToInitialize.addFunction("filterBy", new FilterByFunction(di));
        jepToInitialize.addFunction("reduce", new ReduceNumericFunction(di));
        jepToInitialize.addFunction("dynamicObjectList", new DynamicObjectListFunction(di));
        jepToInitialize.addFunction("countMatching", new CountMatchingFunction(di));
        jepToInitialize.addFunction("setScale", new SetScaleFunction());
        jepToInitialize.addFunction("listMatches", new ListMatchesFunction());
        jepToInitialize.addFunction("listContainsAny", new ListContainsAnyFunction());
        jepToInitialize.addFunction("listContainsAll", new ListContainsAllFunction());
        // One class serves both names, and the Operation value passed in picks minimum or maximum.
        jepToInitialize.addFunction("listMinBy", new FindMinMaxByFunction(di, FindMinMaxByFunction.Operation.MIN));
        jepToInitialize.addFunction("listMaxBy", new FindMinMaxByFunction(di, FindMinMaxByFunction.Operation.MAX));

        // Lets the parser accept variables that were never declared, so names such as those from
        // getAllDefinedVars can be used in expressions without being added up front.
        jepToInitialize.setAllowUndeclared(true);
    }

    /**
     * The context is stored in the function objects of this parser, so it stays until the next
     * call and applies to every later evaluation on it. A name missing from the table yields null,
     * and the call on it throws a NullPointerException. Functions not listed here keep whatever
     * context they were built with.
     */
    public static void updateFunctionsWithContext(JEP jepToUpdate, int contextId, int subContextId) {
        // updates the context of the already registered context sensitive functions
        FunctionTable functions = jepToUpdate.getFunctionTable();

        ((ACLSelectFunction) functions.get("acl")).setContext(contextId, subContextId);

        ((AbstractContextSensitiveFunction) functions.get("isNull")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveFunction) functions.get("notNull")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveFunction) functions.get("notAnswered")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveFunction) functions.get("isAnswered")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveFunction) functions.get("isEmpty")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveFunction) functions.get("notEmpty")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveVarargFunction) functions.get("equals")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveVarargFunction) functions.get("isValue")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveVarargFunction) functions.get("hasValue")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveVarargFunction) functions.get("containsAll")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveVarargFunction) functions.get("containsAny")).setContext(contextId, subContextId);

        ((AbstractContextSensitiveVarargFunction) functions.get("switchcase")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveVarargFunction) functions.get("dynamicObjectList")).setContext(contextId, subContextId);

        ((AbstractContextSensitiveVarargFunction) functions.get("typedValue")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveVarargFunction) functions.get("typedArray")).setContext(contextId, subContextId);
        ((AbstractContextSensitiveVarargFunction) functions.get("typedObject")).setContext(contextId, subContextId);
    }

    /**
     * Builds a new container on each call from a model provider that has no survey, together with
     * the shared base factory instance.
     */
    private static DependencyInjection emptyDI() {
        // a model provider without any survey
        ISurveyModelProvider emptyModel = new ISurveyModelProvider() {
            @Override
            public Survey survey() {
                // Returns null as the survey for every call, so any code that reads the survey
                // through this container gets null.
                return null;
            }
        };

        // The same factory instance is passed in on every call, while the container built around
        // it is new each time.
        return Core.build(emptyModel, AbstractQuestioningBaseFactory.getInstance());
    }

}
