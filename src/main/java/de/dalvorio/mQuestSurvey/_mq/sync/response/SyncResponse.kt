package de.dalvorio.mQuestSurvey._mq.sync.response

/**
 * Base of the responses of sync requests: the HTTP status code and, on failure, its details.
 */
open class SyncResponse {

	var code: Int = 0
	var details: Any? = null

	class Error {
		companion object {
			@JvmStatic
			fun messageForCode(code: Int): String {
				throw UnsupportedOperationException("[J]")
			}
		}
	}
}
