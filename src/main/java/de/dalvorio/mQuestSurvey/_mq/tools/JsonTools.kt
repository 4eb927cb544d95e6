package de.dalvorio.mQuestSurvey._mq.tools

import org.json.JSONObject

class JsonTools {

	companion object {
		val it: JsonTools = JsonTools()
	}

	fun resolve(keyPath: String, json: JSONObject): String {
		throw UnsupportedOperationException("[J]")
	}
}
