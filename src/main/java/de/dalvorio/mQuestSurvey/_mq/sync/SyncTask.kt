package de.dalvorio.mQuestSurvey._mq.sync

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.ToNumberPolicy

import de.dalvorio.mQuestSurvey._mq.sync.response.SyncResponse

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SyncTask {

	companion object {
		private val client = OkHttpClient()
		// Whole numbers stay whole ("7", not "7.0") in untyped JSON values.
		private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

		/**
		 * Runs the request in the background and hands the HTTP code (0 when there is no answer)
		 * and the body (or the failure's text) to [done] on the main thread.
		 */
		internal fun enqueue(request: Request, done: (Int, String?) -> Unit) {
			client.newCall(request).enqueue(object : Callback {
				override fun onFailure(call: Call, e: IOException) = post { done(0, e.toString()) }

				override fun onResponse(call: Call, response: Response) {
					val body = try {
						response.use { it.body?.string() }
					} catch (e: IOException) {
						return onFailure(call, e)
					}
					post { done(response.code, body) }
				}
			})
		}

		private fun post(action: () -> Unit) {
			Handler(Looper.getMainLooper()).post(action)
		}
	}

	class Input(val url: HttpUrl, val headers: Map<String, String>, val responseType: Class<out SyncResponse>) {
		companion object {
			@JvmStatic
			fun build(url: HttpUrl, headers: Map<String, String>, responseType: Class<out SyncResponse>): Input =
				Input(url, headers, responseType)
		}
	}

	class Get(private val context: Context, private val callback: Sync.Callback.Get, private val syncType: Int,
			private val syncContext: Int) {
		/**
		 * GETs the url; a 2xx body read as the response type goes to didGet, anything else to
		 * didGetFailed with the code and the body or failure as details.
		 */
		fun execute(input: Input) {
			enqueue(Request.Builder().url(input.url).headers(input.headers.toHeaders()).build()) { code, body ->
				val result = if (code / 100 != 2) null else try {
					gson.fromJson(body, input.responseType)
				} catch (e: JsonParseException) {
					null
				}
				if (result != null) {
					result.code = code
					callback.didGet(context, result, syncType, syncContext)
				} else {
					val failure = SyncResponse()
					failure.code = code
					failure.details = body
					callback.didGetFailed(context, failure, syncType, syncContext)
				}
			}
		}
	}
}
