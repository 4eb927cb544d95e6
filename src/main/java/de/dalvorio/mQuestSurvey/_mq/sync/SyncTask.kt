package de.dalvorio.mQuestSurvey._mq.sync

import android.content.Context

import de.dalvorio.mQuestSurvey._mq.sync.response.SyncResponse

import okhttp3.HttpUrl

class SyncTask {

	class Input(val url: HttpUrl, val headers: Map<String, String>, val responseType: Class<out SyncResponse>) {
		companion object {
			@JvmStatic
			fun build(url: HttpUrl, headers: Map<String, String>, responseType: Class<out SyncResponse>): Input =
				Input(url, headers, responseType)
		}
	}

	class Get(val context: Context, val callback: Sync.Callback.Get, val syncType: Int, val syncContext: Int) {
		fun execute(input: Input) {
			throw UnsupportedOperationException("[J]")
		}
	}
}
