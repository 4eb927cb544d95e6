package de.dalvorio.mQuestSurvey._mq.control

import android.content.Context

/**
 * The app's management settings: connection, tenant and authentication.
 */
class ManagementControl {

	companion object {
		private val instance = ManagementControl()

		@JvmStatic
		fun instance(): ManagementControl = instance
	}

	fun get(context: Context, key: String, defaultValue: Int): Int {
		throw UnsupportedOperationException("[K]")
	}

	fun authViaOidc(context: Context): Boolean {
		throw UnsupportedOperationException("[J]")
	}

	fun getTenantConfig(context: Context): String? {
		throw UnsupportedOperationException("[J]")
	}

	fun getHostConfig(context: Context): String? {
		throw UnsupportedOperationException("[J]")
	}
}
