package de.dalvorio.mQuestSurvey._mq.tools

import org.json.JSONObject

class JsonTools {

	companion object {
		val it: JsonTools = JsonTools()
	}

	/**
	 * The value at the dotted key path ("address.city") as text; "" when the path does not lead to
	 * a value or the value is null.
	 */
	fun resolve(keyPath: String, json: JSONObject): String {
		var node: Any? = json
		for (key in keyPath.split('.')) node = (node as? JSONObject)?.opt(key)
		return if (node == null || node == JSONObject.NULL) "" else node.toString()
	}
}
