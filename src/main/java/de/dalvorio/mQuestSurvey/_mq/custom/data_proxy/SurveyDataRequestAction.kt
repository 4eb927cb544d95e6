package de.dalvorio.mQuestSurvey._mq.custom.data_proxy

import android.app.AlertDialog
import android.view.View
import android.widget.Button

import de.dalvorio.mQuest.base.I18NTexts
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory
import de.dalvorio.mQuest.base.ui.model.ISurveyElement
import de.dalvorio.mQuestSurvey._mq.control.AppVersionControl
import de.dalvorio.mQuestSurvey._mq.ui.base.AbstractAppCompatActivity
import de.dalvorio.mQuestSurvey.survey.SurveyViewAdapter
import de.dalvorio.mQuestSurvey.ui.utils.LocalBroadcastUtils

/**
 * The survey screen's data request for a composite (type 9) whose property survey_data_request is
 * true: its button fills the composite's inputs from the survey-data server. The button holds the
 * action, so the request's weak reference to it lasts as long as the screen shows it. In OIDC mode
 * the endpoint is the setting survey_data_request_endpoint.
 */
class SurveyDataRequestAction(private val activity: AbstractAppCompatActivity, private val adapter: SurveyViewAdapter,
		private val composite: ISurveyElement) : SurveyDataRequest.SurveyDataRequestCallback, View.OnClickListener {

	companion object {
		/**
		 * The request button (id android.R.id.button3) of the composite shown through the adapter.
		 */
		@JvmStatic
		fun button(activity: AbstractAppCompatActivity, adapter: SurveyViewAdapter, composite: ISurveyElement): Button {
			val button = Button(activity)
			button.id = android.R.id.button3
			button.text = I18NTexts.getI18NText("SURVEY_DATA_REQUEST_BUTTON")
			button.setOnClickListener(SurveyDataRequestAction(activity, adapter, composite))
			return button
		}
	}

	override fun onClick(view: View?) {
		activity.showWaitScreen()
		if (AppVersionControl.cancelDueToAppVersionConflict(activity)) return
		SurveyDataRequestControl.it.prepareRequest(adapter)
		SurveyDataRequest.instance.performRequest(activity, this)
	}

	override fun surveyDataRequestEndpoint(): String? = AbstractQuestioningBaseFactory.getInstance()
		.getMQuestPropertiesDAO().getUTF("survey_data_request_endpoint", true, true)

	override fun surveyDataRequestParameters(): Map<String, String> = SurveyDataRequestControl.it.getRequestContext(composite)

	override fun onSurveyDataRequestSuccessful(response: SurveyDataResponse) =
		SurveyDataRequestControl.it.applyResponse(activity, adapter, response)

	override fun onSurveyDataRequestFailed(details: String) {
		LocalBroadcastUtils.stopWaitScreen(activity)
		AlertDialog.Builder(activity).setTitle(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE")).setMessage(details)
			.setPositiveButton("OK", null).show()
	}
}
