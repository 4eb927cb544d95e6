package de.dalvorio.mQuestSurvey._mq.auth

/**
 * Token requests to the OIDC provider and their callbacks.
 */
class AuthRequest {

	interface GetTokenCallback {
		fun didGetToken(status: Int, requestCode: Int, responseText: String?)
		fun didGetTokenFailed(status: Int, responseMessage: String?)
	}

	interface RefreshTokenCallback {
		fun didRefreshToken(status: Int, requestCode: Int, responseText: String?)
		fun didRefreshTokenFailed(status: Int, responseMessage: String?)
	}
}
