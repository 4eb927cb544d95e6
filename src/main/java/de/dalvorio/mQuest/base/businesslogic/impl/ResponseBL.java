/*
 * Reads, creates, saves and deletes questionnaire responses for the survey held by the
 * dependency-injection model, and turns stored response strings into typed values for comparisons.
 * Most methods take the current survey from di.model().survey() and do nothing, or return null or
 * false, when there is none. Lookups and writes go through resultDao, keyed by questionnaire id,
 * result persist id, dynamic chapter iteration id and question id. getTypedValue parses the string
 * from getStringResponseValue by question type and choice type. The responseEquals,
 * responseContains and responseContainsAny methods build on that typed value.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DateTimeUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.AceBL;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ICompositeResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ResponseBL {

	/**
	 * Pairs a response with whether it was freshly created and not yet stored, so callers know it
	 * still needs a saveResponse call to persist.
	 */
	public static class ResponseContainer {
		public IBResponse response;
		public boolean isNewResponse;

		public ResponseContainer(IBResponse response, boolean isNewResponse) {
			this.response = response;
			this.isNewResponse = isNewResponse;
		}
	}

	/**
	 * Holds a resolved question and its typed value; question is null when the varname could not
	 * be resolved.
	 */
	public static class Response {

		public IBQuestion question;
		public Value value;

		public Response(IBQuestion question, Value value) {
			this.question = question;
			this.value = value;
		}

		/**
		 * A parsed response value whose type tells callers how to cast object, for example
		 * String[] for STRING_ARRAY or Long for the EPOCH_MILLIS types.
		 */
		public static class Value {
			public Object object;
			public Type type;

			/**
			 * A missing or unparseable value is a null object tagged NULL rather than a null
			 * Value, so callers can read object and type without a null check.
			 */
			public static Value nullValue() {
				return Value.of(null, Type.NULL);
			}

			public static Value of(Object object, Type type) {
				Value value = new Value();
				value.object = object;
				value.type = type;
				return value;
			}
		}

		public static enum Type {
			NULL, DOUBLE, STRING_ARRAY, INTEGER, STRING, MAP, FILE_COUNT, EPOCH_MILLIS_DATE, EPOCH_MILLIS_TIME
		}
	}

	/**
	 * Shared by all instances; used here only to report an unresolvable cross-context reference.
	 */
	private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ResponseBL.class);

	private final DependencyInjection di;

	public ResponseBL(DependencyInjection di) {
		this.di = di;
	}

	public IBResponse getResponseInContext(int elementId, IBResult result, IBQuestionnaire questionnaire) {
		return di.bl().sequenceBL().getResponse(elementId, result, questionnaire);
	}

	/**
	 * The surveyId and resultId come from the survey, so the same iteration and question ids give
	 * different rows for different results.
	 */
	public IBResponse loadResponse(Survey survey, long dynamicChapterIterationId,
			int questionId) {
		return di.dao().resultDao().getResponse(survey.getQuestionnaire().getQuestionnaireId(),
				survey.getResult().getPersistId(), dynamicChapterIterationId, questionId);
	}

	/**
	 * Returns false both when no survey is active and when no row is stored.
	 */
	public boolean existsResponse(long dynamicChapterIterationId, int questionId) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return false;
		}
		return loadResponse(survey, dynamicChapterIterationId, questionId) != null;
	}

	/**
	 * The int iteration id is widened to long to match the DAO key; a missing row yields an
	 * unsaved instance already keyed by question and iteration id.
	 */
	public ResponseContainer getQuestionResponse(int questionId, int currentChapterIterationId,
			Survey survey) {
		long dynamicChapterIterationId = currentChapterIterationId;
		IBResponse response = loadResponse(survey, dynamicChapterIterationId, questionId);
		if (response == null) {
			// create new response object
			IBResponse newResponse = di.dao().resultDao()
					.createResponseInstance(survey.getResult().getPersistId());
			newResponse.setQuestionId(questionId);
			newResponse.setDynamicChapterIterationId(dynamicChapterIterationId);
			return new ResponseContainer(newResponse, true);
		} else {
			return new ResponseContainer(response, false);
		}
	}

	/**
	 * Returns null without a survey. The default is expanded through expressionBL, so it may
	 * reference other answers, and is applied only to new responses or when the question refreshes
	 * defaults for this cmd.
	 */
	public ResponseContainer getNextQuestionResponse(IBQuestion question,
			int currentChapterIterationId, int cmd) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return null;
		}
		ResponseContainer container = getQuestionResponse(question.getQuestionId(),
				currentChapterIterationId, survey);
		IBResponse response = container.response;
		// apply default value if:
		// - question has a default value
		// - and a new record is created or refreshing the default value is enabled
		if (question.getDefaultvalue() != null && question.getDefaultvalue().length() > 0
				&& (container.isNewResponse
						|| ElementPropertiesReader.isRefreshDefaultValueOnNextEnabled(question,
								cmd))) {
			response.setResponseText(di.bl().expressionBL()
					.getReplacedExpressionsText(question.getDefaultvalue(),
							survey.getQuestionnaire(), survey.getResult(),
							question.getQuestionId()));
			// Clearing the ACL key keeps a key from the previous answer from staying attached to
			// the newly computed default text.
			if (response.getResponseAclKey() != null
					&& response.getResponseAclKey().length() > 0) {
				response.setResponseAclKey(null);
			}
		}

		// Apply Aces
		Map<String, String> aceConfig = ElementPropertiesReader.getAceOutputConfig(question);
		// Ace output is applied on every call, whether or not a default was set.
		new AceBL(di).applyOutput(response, aceConfig);

		return container;
	}

	public void saveResponse(ISurveyElement element, ISurveyElementResponse response) {
		if (response == null) {
			return;
		}
		if (element == null) {
			return;
		}
		Survey survey = di.model().survey();
		if (survey == null) {
			return;
		}
		QuestionType.Category elementCategory = QuestionType.getCategory(element);
		// Only composite and plain question categories are persisted; any other category is
		// ignored, and the QUESTION case reaches the default break after saving.
		switch (elementCategory) {
		case COMPOSITE:
			saveCompositeResponse((ICompositeQuestion) element, (ICompositeResponse) response,
					survey);
			break;
		case QUESTION:
			saveResponse((IBResponse) response, survey);
		default:
			break;
		}
	}

	/**
	 * A null survey falls back to the active one, so callers outside a survey pass null.
	 */
	public void saveResponse(IBResponse response, Survey survey) {
		if (survey == null) {
			survey = di.model().survey();
		}
		if (survey == null) {
			return;
		}
		di.dao().resultDao().storeResponse(survey.getResult(), response,
				survey.getQuestionnaire().getQuestionnaireId());
	}

	/**
	 * Each composite element is stored as a separate response row keyed by its own question id.
	 */
	public void saveCompositeResponse(ICompositeQuestion question, ICompositeResponse response,
			Survey survey) {
		Vector compositeElements = question.getCompositeQnList();
		for (int i = 0; i < compositeElements.size(); i++) {
			IBQuestion q = (IBQuestion) compositeElements.elementAt(i);
			// elements of type 5 carry no response
			if (q.getType() == 5) {
				continue;
			}
			saveResponse(((IBResponse) response.getReponse(q.getQuestionId())), survey);
		}
	}

	/**
	 * Responses are resolved through sequenceBL in the given result's context; a null resolution
	 * is skipped by deleteResponse.
	 */
	public void deleteResponseOfSurveyElement(ISurveyElement element, IBResult result,
			IBQuestionnaire questionnaire) {
		// type 9: composite question, delete the responses of its elements
		if (element.getType() == 9) {
			Vector compElements = ((BCompositeQuestion) element).getCompositeQnList();
			for (int j = 0; j < compElements.size(); j++) {
				IBQuestion question = (IBQuestion) compElements.elementAt(j);
				if (question.getType() == 5) {
					continue;
				}
				deleteResponse(getResponseInContext(question.getQuestionId(), result, questionnaire),
						result, questionnaire);
			}
		} else {
			deleteResponse(
					getResponseInContext(element.getSurveyElementId(), result, questionnaire),
					result, questionnaire);
		}
	}

	/**
	 * Walks the chapter's subtree in the result's questioning tree and removes what it holds.
	 * Leaves that are not static chapters are treated as dynamic chapter iterations and deleted as
	 * a whole. Other nodes have their response deleted in the current sub-context.
	 */
	public void deleteResponsesOfChapter(int chapterId) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return;
		}
		final IBQuestionnaire questionnaire = survey.getQuestionnaire();
		final IBResult result = survey.getResult();
		SortedHashtable tree4Chapters = di.bl().treeBL().getSubTree(chapterId,
				TreeType.RESULT, result.getQuestioningTree(), questionnaire.getChapters());
		final SurveyElementContext ctx = SurveyElementContext.obtain(result);
		// -----------------------------------------------------------------------------
		// remove responses of these chapter elements
		di.bl().treeBL().applyCheckToTreeElements(tree4Chapters, questionnaire.getChapters(),
				new ITreeElementCheck() {
					@Override
					public boolean checkElement(int nodeId, int parentId, SortedHashtable tree,
							Hashtable chapters, boolean isLeaf) {
						// For a leaf outside a dynamic context the node id is looked up as a
						// chapter; only when that fails is it resolved as a dynamic chapter
						// iteration under parentId.
						if (isLeaf && !ctx.isDynamic()) {
							if (questionnaire.getChapter(nodeId) == null) {
								DynamicChapterIteration dynChapterIteration = di.bl()
										.dynamicChapterBL()
										.getDynamicChapterIteration(parentId, nodeId, result);
								if (dynChapterIteration == null) {
									return true;
								}
								// delete the dynamic chapter iteration
								di.bl().dynamicChapterBL().deleteIteration(
										dynChapterIteration.getParentChapterId(),
										dynChapterIteration.getIterationId(), questionnaire, result);
								// After the whole iteration has been deleted, false is returned to
								// the tree walk, while every other path returns true.
								return false;
							}
						} else {
							deleteResponse(questionnaire, result, ctx.getSubContextId(), nodeId);
						}
						return true;
					}
				});
	}

	/**
	 * Question ids come from the stored identifiers of the iteration, so only questions that
	 * actually have rows there are deleted; a null or empty result deletes nothing.
	 */
	public void deleteResponsesOfIteration(IBQuestionnaire questionnaire, IBResult result,
			int chapterIterationId) {
		ResponseIdentifier[] responseIdentifiers = di.dao().resultDao()
				.getResponseIdentifierOfIteration(result.getPersistId(), chapterIterationId);
		if (responseIdentifiers != null && responseIdentifiers.length > 0) {
			int size = responseIdentifiers.length;
			for (int i = 0; i < size; i++) {
				deleteResponse(questionnaire, result, chapterIterationId,
						responseIdentifiers[i].getResponseQuestionId());
			}
		}
	}

	public void deleteResponse(IBResponse response, IBResult result, IBQuestionnaire questionnaire) {
		if (response == null) {
			return;
		}
		deleteResponse(questionnaire, result, response.getDynamicChapterIterationId(),
				response.getQuestionId());
	}

	/**
	 * The row is deleted before the question lookup, so it is removed even when the question id is
	 * unknown to the questionnaire.
	 */
	public void deleteResponse(IBQuestionnaire questionnaire, IBResult result,
			long dynamicChapterIterationId, int questionId) {
		di.dao().resultDao().deleteResponse(questionnaire.getQuestionnaireId(), result,
				dynamicChapterIterationId, questionId);
		IBQuestion question = di.dao().questionnaireDao().getQuestion(questionId, questionnaire);
		if (question == null) {
			return;
		}
		// type 8 questions have a media data file that has to be removed as well
		if (question.getType() == 8) {
			// The media variable name depends on the iteration, and the iteration id is narrowed
			// to int for it.
			String varname = di.bl().responseValueBL().getMediaVarname(questionnaire, result,
					(int) dynamicChapterIterationId, question.getVarname());
			AbstractQuestioningBaseFactory.getInstance().getQuestioningMediaEnvAdaptor()
					.deleteMediaDataFile(questionnaire.getQuestionnaireId(), varname,
							result.getPersistId(), question.getChoiceType());
		}
	}

	/**
	 * A varname can occur in several questions, such as copies inside dynamic chapters. A single
	 * match is returned directly. Otherwise the first question whose dynamic chapter parent equals
	 * subContextId wins, and null is returned when none does.
	 */
	public IBQuestion getQuestion(int subContextId, String varname) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return null;
		}
		IBQuestionnaire questionnaire = survey.getQuestionnaire();

		IBQuestion[] questions = di.dao().questionnaireDao().getQuestion(varname, questionnaire);
		if (questions == null || questions.length == 0) {
			return null;
		} else if (questions.length == 1) {
			return questions[0];
		} else {
			for (IBQuestion question : questions) {
				int dynamicChapterParentId = di.bl().dynamicChapterBL()
						.getDynamicChapterParent(question.getSurveyElementId());
				if (dynamicChapterParentId == subContextId) {
					return question;
				}
			}
		}
		return null;
	}

	/**
	 * Resolves the stored string for a question in the given iteration; returns null without a
	 * survey, on a context mismatch, or when responseValueBL throws IllegalStateException.
	 */
	private String getStringResponseValue(int contextId, int subContextId, IBQuestion question,
			boolean sapFormat) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return null;
		}
		IBQuestionnaire questionnaire = survey.getQuestionnaire();
		IBResult result = survey.getResult();

		QuestionVariable questVar = new QuestionVariable();
		questVar.setQuestionId(question.getQuestionId());

		SurveyElementContext ref = new SurveyElementContext();
		ref.setContextId(contextId);
		ref.setSubContextId(subContextId);

		SurveyElementContext ctx = SurveyElementContext.obtain(result);
		// Inside a dynamic context only references to that same context and sub-context are
		// answered; outside one, any sub-context is used as the iteration id.
		if (ctx.isDynamic()) {
			if (!contextMatches(ctx, ref)) {
				log.error("Cannot resolve reference to questions in non-matching dynamic context");
				return null;
			}
			questVar.setIterationId(subContextId);
		} else {
			questVar.setIterationId(subContextId);
		}

		String responseValue = null;
		try {
			responseValue = di.bl().responseValueBL().getValue4QuestVar(questionnaire, result, questVar, sapFormat);
		} catch (IllegalStateException e) {
			return null;
		}
		return responseValue;
	}

	private boolean contextMatches(SurveyElementContext currentContext, SurveyElementContext refContext) {
		return (currentContext.getContextId() == refContext.getContextId()
				&& currentContext.getSubContextId() == refContext.getSubContextId());
	}

	/**
	 * contextId is used both to pick the question among same-named ones and as the context for its
	 * value.
	 */
	public Response getTypedResponse(int contextId, int subContextId, String varname) {
		IBQuestion q = getQuestion(contextId, varname);
		return new Response(q, getTypedValue(contextId, subContextId, q));
	}

	/**
	 * Parses the stored string by question type; any combination not matched below falls through
	 * to a plain STRING value.
	 */
	public Response.Value getTypedValue(int contextId, int subContextId, IBQuestion question) {
		if (question == null) {
			return Response.Value.nullValue();
		}

		String value = getStringResponseValue(contextId, subContextId, question, false);
		if (value == null) {
			return Response.Value.nullValue();
		}
		IQuestioningEnvAdaptor envAdaptor = AbstractQuestioningBaseFactory.getInstance()
				.getQuestioningEnvAdaptor();
		switch (question.getType()) {
		case 2:
			// values are separated by ';'
			return Response.Value.of(value.length() == 0 ? new String[0] : value.split(";"),
					Response.Type.STRING_ARRAY);
		case 4:
			switch (question.getChoiceType()) {
			case 25:
				long ts = envAdaptor.dateResponseToMillis(value);
				// A negative timestamp from the adaptor is taken as an unparseable date.
				if (ts < 0) {
					return Response.Value.nullValue();
				}
				return Response.Value.of(ts, Response.Type.EPOCH_MILLIS_DATE);
			case 26:
				int[] timeParts = DateTimeUtil.getTimeOutOfCxFormat(value);
				if (timeParts == null || timeParts.length < 2) {
					return Response.Value.nullValue();
				}
				// Only hour and minute are taken from the response; the date part is today in the
				// default time zone, so for parts {14, 30} the result is today at 14:30:00.000.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, timeParts[0]);
				cal.set(Calendar.MINUTE, timeParts[1]);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				return Response.Value.of(cal.getTimeInMillis(), Response.Type.EPOCH_MILLIS_TIME);
			// Every branch of the inner switch returns, so control never falls into case 8.
			default:
				try {
					return Response.Value.of(Double.parseDouble(value), Response.Type.DOUBLE);
				} catch (NumberFormatException e) {
					return Response.Value.nullValue();
				}
			}
		case 8:
			// for these choice types the value is the number of files
			switch (question.getChoiceType()) {
			case 12:
			case 13:
			case 14:
			case 18:
			case 30:
			case 33:
				try {
					// A non-numeric count yields a null value; other choice types of type 8 fall
					// through to STRING.
					return Response.Value.of(Integer.parseInt(value), Response.Type.FILE_COUNT);
				} catch (NumberFormatException e) {
					return Response.Value.nullValue();
				}
			}
			break;
		case 3:
			// Only questions marked as Ace output are parsed from JSON; other type 3 answers stay
			// strings.
			if (AceBL.isAceOutput(question)) {
				Map<String, Object> map = envAdaptor.fromJson(value, Map.class);
				return Response.Value.of(map, Response.Type.MAP);
			}
			break;
		}

		return Response.Value.of(value, Response.Type.STRING);
	}

	public boolean responseEquals(int contextId, int subcontextId, String varname,
			Set<Object> values) {
		return compareResponse(contextId, subcontextId, varname, values, true);
	}

	public boolean responseContains(int contextId, int subcontextId, String varname,
			Set<Object> values) {
		return compareResponse(contextId, subcontextId, varname, values, false);
	}

	/**
	 * Null handling: a null object matches only a null values set. For non-type-2 questions only
	 * the first element the set iterates is compared with Object.equals, so types must agree: a
	 * DOUBLE 3.0 equals Double 3.0 but not Integer 3. An empty set compares against null and gives
	 * false.
	 */
	private boolean compareResponse(int contextId, int subcontextId, String varname,
			Set<Object> values, boolean matchExactly) {
		Response responseStruct = getTypedResponse(contextId, subcontextId, varname);
		if (responseStruct.question == null) {
			return false;
		}
		Response.Value response = responseStruct.value;
		if (response.object == null && values == null) {
			return true;
		} else if (response.object != null && values == null) {
			return false;
		} else if (response.object == null) {
			return false;
		}

		if (responseStruct.question.getType() != 2) {
			Object compareValue = values.size() > 0 ? values.toArray()[0] : null;
			return response.object.equals(compareValue);
		}

		// Type 2 values are always STRING_ARRAY here, because a null object has already returned
		// above.
		String[] strings = (String[]) response.object;
		Set<String> responseValues = new HashSet<String>(Arrays.asList(strings));

		return compareMCMS(responseValues, values, matchExactly);
	}

	/**
	 * With answers {a,b}: values {a} passes for contains but not for equals, {a,b} passes both,
	 * and {a,c} fails both because containsAll is false.
	 */
	private boolean compareMCMS(Set<String> responseValues, Set<Object> compareValues,
			boolean matchExactly) {
		boolean contains = responseValues.containsAll(compareValues);

		// short cut
		if (!contains) {
			return false;
		}

		boolean exactMatchValid = false;
		if (matchExactly) {
			exactMatchValid = responseValues.size() == compareValues.size();
		}
		if (exactMatchValid || !matchExactly) {
			return true;
		}
		return false;
	}

	/**
	 * True when at least one given value is among the selected answers. Non-type-2 questions fall
	 * back to the single-value equality of compareResponse, so the response is looked up a second
	 * time.
	 */
	public boolean responseContainsAny(int contextId, int subcontextId, String varname,
			Set<Object> values) {
		Response responseStruct = getTypedResponse(contextId, subcontextId, varname);
		if (responseStruct.question == null) {
			return false;
		}

		if (responseStruct.question.getType() != 2) {
			return compareResponse(contextId, subcontextId, varname, values, false);
		}

		if (responseStruct.value.object == null || values == null) {
			return false;
		}
		if (responseStruct.value.type != Response.Type.STRING_ARRAY) {
			return false;
		}
		String[] strings = (String[]) responseStruct.value.object;
		Set<String> responseValues = new HashSet<String>(Arrays.asList(strings));

		return !Collections.disjoint(responseValues, values);
	}
}
