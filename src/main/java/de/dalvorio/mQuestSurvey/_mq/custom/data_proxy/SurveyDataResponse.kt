/*
 * Survey-data reply parsed by the sync layer; question key paths are resolved against response.
 */
package de.dalvorio.mQuestSurvey._mq.custom.data_proxy

import de.dalvorio.mQuestSurvey._mq.sync.response.SyncResponse

data class SurveyDataResponse(
	var status: Int = -1,
	var query: Map<String, String> = emptyMap(),
	var response: Map<String, Any> = emptyMap(),
) : SyncResponse()
