package de.dalvorio.mQuestSurvey._mq.control

import android.content.Context

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys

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
	fun get(context: Context, key: String, defaultValue: Int): Int = properties().getInt(key, defaultValue)

	/**
	 * True when the boolean setting auth_via_oidc is true: requests then carry OIDC tokens instead
	 * of the configured user's basic authentication.
	 */
	fun authViaOidc(context: Context): Boolean = properties().getBoolean("auth_via_oidc", true, true) == true

	/**
	 * The tenant's uid: the mandator id.
	 */
	fun getTenantConfig(context: Context): String? = properties().getUTF(MQuestConfigurationKeys.MANDATOR_ID, true, true)

	/**
	 * The gateway's host, with a port if it needs one.
	 */
	fun getHostConfig(context: Context): String? = properties().getUTF(MQuestConfigurationKeys.GATEWAY_HOST, true, true)

	private fun properties() = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
}
