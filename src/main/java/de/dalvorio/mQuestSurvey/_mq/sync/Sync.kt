/*
 * Groups the sync callbacks. Get receives a parsed response on success, or on failure a non-null
 * response carrying the code and details.
 */
package de.dalvorio.mQuestSurvey._mq.sync

import android.content.Context

import de.dalvorio.mQuestSurvey._mq.sync.response.SyncResponse

class Sync {

	interface Callback {

		interface Get {
			fun didGet(context: Context?, response: SyncResponse?, syncType: Int, syncContext: Int)
			fun didGetFailed(context: Context?, response: SyncResponse, syncType: Int, syncContext: Int)
		}
	}
}
