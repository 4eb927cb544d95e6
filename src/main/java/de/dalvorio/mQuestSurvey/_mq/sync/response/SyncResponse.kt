package de.dalvorio.mQuestSurvey._mq.sync.response

import de.dalvorio.mQuest.base.I18NTexts

/**
 * Base of the responses of sync requests: the HTTP status code and, on failure, its details.
 */
open class SyncResponse {

	var code: Int = 0
	var details: Any? = null

	class Error {
		companion object {
			/**
			 * A text for the user by the code's class; 0 means the server gave no answer.
			 */
			@JvmStatic
			fun messageForCode(code: Int): String {
				val key = when {
					code == 0 -> "SYNC_ERROR_NO_CONNECTION"
					code / 100 == 2 -> "SYNC_ERROR_UNREADABLE"
					code == 401 || code == 403 -> "SYNC_ERROR_ACCESS_DENIED"
					code / 100 == 4 -> "SYNC_ERROR_REQUEST"
					code / 100 == 5 -> "SYNC_ERROR_SERVER"
					else -> "SYNC_ERROR_UNEXPECTED"
				}
				return String.format(I18NTexts.getI18NText(key), code)
			}
		}
	}
}
