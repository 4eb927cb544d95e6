/*
 * Links survey questions to the survey-data request. prepareRequest asks flagged content providers
 * to prepare their responses. getRequestContext turns a composite question's answers into the
 * query map, choosing the format from the "survey_data_request_version" property. After a reply,
 * applyResponse writes values resolved from the response map into questions that name a response
 * key, refreshes their sections and stops the wait screen. The shared instance holds no state.
 */
package de.dalvorio.mQuestSurvey._mq.custom.data_proxy

import android.content.Context

import de.dalvorio.mQuest.base.SurveyModel
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion
import de.dalvorio.mQuest.base.ui.model.ISurveyElement
import de.dalvorio.mQuestSurvey._mq.tools.JsonTools
import de.dalvorio.mQuestSurvey.survey.SurveyViewAdapter
import de.dalvorio.mQuestSurvey.survey.content.AbstractUserInputContentProvider
import de.dalvorio.mQuestSurvey.ui.utils.LocalBroadcastUtils

import java.util.HashMap

import org.json.JSONObject

class SurveyDataRequestControl {

	companion object {
		val it: SurveyDataRequestControl = SurveyDataRequestControl()
	}

	fun prepareRequest(adapter: SurveyViewAdapter){
		for (index in 0 until adapter.contentProviderCount){
			val cp = adapter.getContentProvider(index)
			if (SurveyModel.getBoolProperty(cp.surveyElementModel, "survey_data_request_context", false)){
				cp.prepareResponse()
			}
		}
	}

	fun getRequestContext(compositeSurveyElement: ISurveyElement?): Map<String, String>{
		// Anything other than type 9, null included, yields no parameters.
		if (compositeSurveyElement?.type != 9)
			return emptyMap()

		val version = SurveyModel.getStringProperty(compositeSurveyElement, "survey_data_request_version", "1")
		val composite = compositeSurveyElement as ICompositeQuestion

		// Any version other than "2", including the default "1", uses the V1 format.
		return if (version == "2") getRequestContextV2(composite) else getRequestContextV1(composite)
	}

	private fun getRequestContextV1(composite: ICompositeQuestion): Map<String, String> {
		val result = HashMap<String, String>()
		// Each flagged child maps its configured key to its answer; children lacking either are
		// skipped, and a repeated key keeps the later answer. For example, keys k1 and k2 answered
		// x and y give {k1=x, k2=y}.
		composite.compositeQnList.forEach {
			val qn = it as ISurveyElement
			if (SurveyModel.getBoolProperty(qn, "survey_data_request_context", false)) {
				val key = SurveyModel.getStringProperty(qn, "survey_data_request_context_key", null) ?: return@forEach
				val value = qn.response.responseText ?: return@forEach
				result.put(key, value)
			}
		}
		return result
	}

	private fun getRequestContextV2(composite: ICompositeQuestion): Map<String, String> {
		var key: String? = null
		var value: String? = null
		// The key is the answer of a child that has a context key property, and the value is the
		// answer of one with a context value property. A child with both counts only as key, later
		// children override earlier ones, and null answers keep the previous value.
		composite.compositeQnList.forEach {
			val qn = it as ISurveyElement
			if (SurveyModel.getStringProperty(qn, "survey_data_request_context_key", null) != null) {
				key = qn.response.responseText ?: return@forEach
			} else if (SurveyModel.getStringProperty(qn, "survey_data_request_context_value", null) != null) {
				value = qn.response.responseText ?: return@forEach
			}
		}
		// Yields a single pair, or an empty map when either side is missing; the !! are needed
		// because captured vars cannot be smart-cast.
		return if (key != null && value != null) mapOf(Pair(key!!, value!!)) else emptyMap()
	}

	fun applyResponse(context: Context, adapter: SurveyViewAdapter, response: SurveyDataResponse){
		for (index in 0 until adapter.contentProviderCount) {
			val cp = adapter.getContentProvider(index)
			val key = requestResponseKey(cp.surveyElementModel)
			if (key != null){
				(cp as AbstractUserInputContentProvider).data.response = resolve(key, response.response)
				// Without this notification the shown view would keep the old answer.
				adapter.notifyContentProviderResponseSectionChanged(index)
			}
		}
		// Runs after the loop, whether or not any question matched.
		LocalBroadcastUtils.stopWaitScreen(context)
	}

	private fun requestResponseKey(surveyElement: ISurveyElement?): String? {
		if (surveyElement == null)
			return null

		if (surveyElement.type == 3 || surveyElement.type == 4)
			return SurveyModel.getStringProperty(surveyElement, "survey_data_request_response_key", null)

		return null
	}

	private fun resolve(jsonKeyPath: String, jsonObject: Map<String, Any>): String{
		// The map is wrapped in a JSONObject so that JsonTools can follow the key path through
		// nested objects.
		return JsonTools.it.resolve(jsonKeyPath, JSONObject(jsonObject))
	}
}
