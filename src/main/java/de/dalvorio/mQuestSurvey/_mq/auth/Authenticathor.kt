package de.dalvorio.mQuestSurvey._mq.auth

import android.content.Context

/**
 * Authentication of the app's requests: basic authentication with the configured user, or OIDC
 * tokens from the provider.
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

		@JvmStatic
		fun displayUserAuth(context: Context): Boolean {
			throw UnsupportedOperationException("[J]")
		}

		@JvmStatic
		fun doRefreshToken(context: Context, callback: AuthRequest.RefreshTokenCallback): Boolean {
			throw UnsupportedOperationException("[J]")
		}

		@JvmStatic
		fun getToken(context: Context): Token {
			throw UnsupportedOperationException("[J]")
		}

		@JvmStatic
		fun basicAuthHeader(context: Context): String {
			throw UnsupportedOperationException("[J]")
		}

		@JvmStatic
		fun storeToken(context: Context?, responseText: String?) {
			throw UnsupportedOperationException("[J]")
		}
	}

	fun login(context: Context, requestCode: Int, callback: AuthRequest.GetTokenCallback?) {
		throw UnsupportedOperationException("[J]")
	}
}
