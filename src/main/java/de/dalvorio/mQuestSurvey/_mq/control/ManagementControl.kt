package de.dalvorio.mQuestSurvey._mq.control

import android.content.Context

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory

/**
 * The app's management settings: connection, tenant and authentication.
 */
class ManagementControl {

	companion object {
		private val instance = ManagementControl()

		@JvmStatic
		fun instance(): ManagementControl = instance
	}

	/**
	 * An int setting of the library's property store (IMQuestPropertiesDAO).
	 */
	fun get(context: Context, key: String, defaultValue: Int): Int =
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getInt(key, defaultValue)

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
