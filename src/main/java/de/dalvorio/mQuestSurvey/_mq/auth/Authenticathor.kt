package de.dalvorio.mQuestSurvey._mq.auth

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.gson.Gson

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys
import de.dalvorio.mQuestSurvey._mq.sync.SyncTask

import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.Request

import org.json.JSONObject

/**
 * Authentication of the app's requests: basic authentication with the configured user, or OIDC
 * tokens from the provider. Settings: gateway_user and gateway_password; oidc_issuer (the provider's
 * base url: its sign-in page is oidc_issuer/auth, its token endpoint oidc_issuer/token) and
 * oidc_client_id. The token set is stored as the setting oidc_token.
 */
class Authenticathor {

	/**
	 * The tokens the provider issued.
	 */
	class Token(val accessToken: String, val refreshToken: String?, val expiresAt: Long)

	companion object {
		private val instance = Authenticathor()

		@JvmStatic
		fun instance(): Authenticathor = instance

		/**
		 * True when no token is stored, so the user has to sign in.
		 */
		@JvmStatic
		fun displayUserAuth(context: Context): Boolean = setting("oidc_token") == null

		/**
		 * False when the stored token is still valid; else starts refreshing it with its refresh
		 * token at the token endpoint, reports to the callback on the main thread and returns true.
		 */
		@JvmStatic
		fun doRefreshToken(context: Context, callback: AuthRequest.RefreshTokenCallback): Boolean {
			val token = getToken(context)
			if (token.expiresAt > System.currentTimeMillis()) return false
			val form = FormBody.Builder().add("grant_type", "refresh_token")
				.add("refresh_token", token.refreshToken.orEmpty())
				.add("client_id", setting("oidc_client_id").orEmpty()).build()
			SyncTask.enqueue(Request.Builder().url("${setting("oidc_issuer")}/token").post(form).build()) { code, body ->
				if (code == 200) callback.didRefreshToken(code, 0, body) else callback.didRefreshTokenFailed(code, body)
			}
			return true
		}

		@JvmStatic
		fun getToken(context: Context): Token = Gson().fromJson(setting("oidc_token"), Token::class.java)

		/**
		 * "Basic ..." for the configured user and password.
		 */
		@JvmStatic
		fun basicAuthHeader(context: Context): String =
			Credentials.basic(setting(MQuestConfigurationKeys.GATEWAY_USER).orEmpty(), setting("gateway_password").orEmpty())

		/**
		 * Stores the token set of the provider's token response (access_token, refresh_token,
		 * expires_in seconds).
		 */
		@JvmStatic
		fun storeToken(context: Context?, responseText: String?) {
			val json = JSONObject(responseText)
			val token = Token(json.getString("access_token"), json.optString("refresh_token", null),
				System.currentTimeMillis() + json.optLong("expires_in") * 1000)
			properties().setUTF("oidc_token", Gson().toJson(token), true)
		}

		private fun setting(key: String): String? = properties().getUTF(key, true, true)

		private fun properties() = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
	}

	/**
	 * Hands over to the provider's sign-in page in the browser; the request code goes along as the
	 * state. No part of the app receives the page's answer, so the callback is never called.
	 */
	fun login(context: Context, requestCode: Int, callback: AuthRequest.GetTokenCallback?) {
		val uri = Uri.parse("${setting("oidc_issuer")}/auth").buildUpon()
			.appendQueryParameter("client_id", setting("oidc_client_id"))
			.appendQueryParameter("response_type", "code").appendQueryParameter("scope", "openid")
			.appendQueryParameter("state", requestCode.toString()).build()
		context.startActivity(Intent(Intent.ACTION_VIEW, uri))
	}
}
