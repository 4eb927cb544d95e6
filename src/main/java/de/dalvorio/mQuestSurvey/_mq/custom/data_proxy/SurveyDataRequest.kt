/*
 * Fetches survey data from a proxy endpoint and reports either the parsed reply or a localized
 * error to a caller-supplied callback. performRequest stores the context and callback as weak
 * references in the shared instance. Under OIDC it may first start a token refresh, and
 * didRefreshToken then stores the token and resumes with proceedRequest; when a user login is
 * shown instead, the request ends there. proceedRequest builds the query URL and auth header and
 * starts a GET whose outcome arrives in didGet or didGetFailed. Because the single instance holds
 * one context and callback pair, a new performRequest replaces the references that a pending
 * request reports to.
 */
package de.dalvorio.mQuestSurvey._mq.custom.data_proxy

import android.content.Context
import android.text.TextUtils

import de.dalvorio.mQuest.base.I18NTexts
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory
import de.dalvorio.mQuestSurvey._mq.auth.AuthRequest
import de.dalvorio.mQuestSurvey._mq.auth.Authenticathor
import de.dalvorio.mQuestSurvey._mq.control.ManagementControl
import de.dalvorio.mQuestSurvey._mq.sync.Sync
import de.dalvorio.mQuestSurvey._mq.sync.SyncTask
import de.dalvorio.mQuestSurvey._mq.sync.response.SyncResponse

import java.lang.ref.WeakReference
import java.net.HttpURLConnection

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class SurveyDataRequest : Sync.Callback.Get, AuthRequest.GetTokenCallback, AuthRequest
.RefreshTokenCallback {

	// Weak so the shared instance does not keep an activity or callback alive; both references are
	// set again by each performRequest and read by every later sync or auth callback.
	private lateinit var contextRef: WeakReference<Context>
	private lateinit var callbackRef: WeakReference<SurveyDataRequestCallback>
	private val log = AbstractLoggingAdaptorFactory.getLoggingAdaptor(javaClass.simpleName)

	companion object {
		val instance: SurveyDataRequest = SurveyDataRequest()
	}

	fun performRequest(context: Context, callback: SurveyDataRequestCallback) {
		contextRef = WeakReference(context)
		callbackRef = WeakReference(callback)

		// A false result means a login screen or token refresh has taken over, so no URL is built
		// now.
		if (!prepareAuth(context)){
			return
		}

		proceedRequest()
	}

	private fun prepareAuth(context: Context): Boolean {
		// Only OIDC needs a token; basic auth always proceeds at once.
		if (ManagementControl.instance().authViaOidc(context)){
			if (Authenticathor.displayUserAuth(context)) {
				Authenticathor.instance().login(context, 224, null)
				return false
			} else if (Authenticathor.doRefreshToken(context, this)){
				return false
			}
		}
		return true
	}

	private fun proceedRequest(){
		val callback = callbackRef.get()
		val context = contextRef.get()
		// Either reference may have been collected while auth was pending; the loss is then only
		// logged and no callback is told.
		if (callback == null || context == null) {
			log.error("Callback- or context reference got lost during survey-data-request!")
			return
		}
		// A null URL means prepareRequestUrl has already reported the failure to the callback.
		val url = prepareRequestUrl(context, callback) ?: return

		// Matches prepareAuth: a Bearer token from the stored OIDC token, otherwise the basic auth
		// header.
		val authHeader =
			if (ManagementControl.instance().authViaOidc(context)) {
				val accessToken = Authenticathor.getToken(context).accessToken
				mapOf("Authorization" to "Bearer $accessToken")
			} else {
				val auth = Authenticathor.basicAuthHeader(context)
				mapOf("Authorization" to auth)
			}

		val input = SyncTask.Input.build(url, authHeader, SurveyDataResponse::class.java)
		// The reply is parsed as SurveyDataResponse and delivered to didGet or didGetFailed on
		// this object.
		SyncTask.Get(context, this, 101, 99).execute(input)
	}

	private fun prepareRequestUrl(context: Context, callback: SurveyDataRequestCallback): HttpUrl? {
		val mgmtCtrl = ManagementControl.instance()
		val tenantUid = mgmtCtrl.getTenantConfig(context)

		// Under OIDC the path is the caller's endpoint plus tenant and "data", for example
		// endpoint E and tenant T give "E/T/data".
		val requestUrl =
			if (mgmtCtrl.authViaOidc(context)) {
				// A null endpoint fails below as an unusable URL does.
				callback.surveyDataRequestEndpoint()?.let { "$it/$tenantUid/data" }
			} else {
				val host = mgmtCtrl.getHostConfig(context)
				"https://$host/ServiceGateway/SyncService/v1/survey-data-proxy"
			}

		// toHttpUrlOrNull yields null for strings that are not valid http or https URLs, so
		// malformed and missing endpoints share one error.
		val url = requestUrl?.toHttpUrlOrNull()
		if (url == null) {
			val errorMessage = I18NTexts.getI18NText("SURVEY_DATA_REQUEST_NO_ENDPOINT")
			callback.onSurveyDataRequestFailed(errorMessage)
			return null
		}

		val params = callback.surveyDataRequestParameters()
		// An empty parameter map is rejected before any network call.
		if (params.isEmpty()) {
			val errorMessage = I18NTexts.getI18NText("SURVEY_DATA_REQUEST_INVALID_PARAM")
			callback.onSurveyDataRequestFailed(errorMessage)
			return null
		}

		val urlBuilder = url.newBuilder()

		for (entry in params) {
			val key = entry.key
			val value = entry.value
			// One empty key or value aborts the whole request, even if other pairs are valid.
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
				val errorMessage = I18NTexts.getI18NText("SURVEY_DATA_REQUEST_INVALID_PARAM")
				callback.onSurveyDataRequestFailed(errorMessage)
				return null
			}
			// Each entry adds a repeated pair of parameters, so {a=1, b=2} gives
			// query_key=a&query_value=1&query_key=b&query_value=2, and keys and values match only
			// by order.
			urlBuilder.addQueryParameter("query_key", key)
			urlBuilder.addQueryParameter("query_value", value)
		}

		return urlBuilder.build()
	}

	/*-----------------------------------------------------------
	 *							SYNC
	 -----------------------------------------------------------*/

	override fun didGet(context: Context?, response: SyncResponse?, syncType: Int, syncContext: Int) {
		// The cast relies on the response class given in proceedRequest; nothing is delivered once
		// the callback has been collected.
		callbackRef.get()?.onSurveyDataRequestSuccessful(response as SurveyDataResponse)
	}

	override fun didGetFailed(context: Context?, response: SyncResponse, syncType: Int, syncContext: Int) {
		val errorMessage =
			if (response.code == HttpURLConnection.HTTP_NOT_FOUND) {
				I18NTexts.getI18NText("SURVEY_DATA_REQUEST_NOT_FOUND")
			} else {
				log.error("Survey-data-request failed: ${response.details}")
				"${I18NTexts.getI18NText("SURVEY_DATA_REQUEST_ERROR")}\n\n${SyncResponse.Error.messageForCode(response.code)}"
			}
		callbackRef.get()?.onSurveyDataRequestFailed(errorMessage)
	}

	/*-----------------------------------------------------------
	 *							Auth
	 -----------------------------------------------------------*/

	override fun didGetToken(status: Int, requestCode: Int, responseText: String?) {
		// proceedRequest reads this stored token again through getToken when it builds the header.
		Authenticathor.storeToken(contextRef.get(), responseText)
		proceedRequest()
	}

	override fun didGetTokenFailed(status: Int, responseMessage: String?) {
		// The status and server message are passed on without localization.
		val errorMessage = "Authentication failed ($status): $responseMessage"
		log.error("Authentication for survey-data-request failed ($status): $responseMessage")
		callbackRef.get()?.onSurveyDataRequestFailed(errorMessage)
	}

	override fun didRefreshToken(status: Int, requestCode: Int, responseText: String?) {
		Authenticathor.storeToken(contextRef.get(), responseText)
		proceedRequest()
	}

	override fun didRefreshTokenFailed(status: Int, responseMessage: String?) {
		val errorMessage = "Authentication failed ($status): $responseMessage"
		log.error("Authentication for survey-data-request failed ($status): $responseMessage")
		callbackRef.get()?.onSurveyDataRequestFailed(errorMessage)
	}

	// The first two methods supply input and are only read while the URL is built; the last two
	// receive the outcome.
	interface SurveyDataRequestCallback {
		fun surveyDataRequestEndpoint(): String?
		fun surveyDataRequestParameters(): Map<String, String>

		fun onSurveyDataRequestSuccessful(response: SurveyDataResponse)
		fun onSurveyDataRequestFailed(details: String)
	}
}
