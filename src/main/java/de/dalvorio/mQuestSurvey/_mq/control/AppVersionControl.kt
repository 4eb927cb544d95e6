/*
 * Enforces a minimum app version. saveAppVersionRequirement stores a server-supplied minimum as an
 * int property under "min_app_version". cancelDueToAppVersionConflict later reads a value under
 * the same key through ManagementControl and compares it with the running version code. When the
 * app is older, a dialog that cannot be cancelled blocks the user and may offer a link to the
 * app's Play Store page.
 */
package de.dalvorio.mQuestSurvey._mq.control

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import de.dalvorio.mQuest.base.I18NTexts
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory
import de.dalvorio.mQuestSurvey.R
import de.dalvorio.mQuestSurvey._mq.ui.base.AbstractAppCompatActivity
import de.dalvorio.mQuestSurvey._mq.ui.base.dialog.Dialogs
import de.dalvorio.mQuestSurvey.ui.utils.LocalBroadcastUtils

object AppVersionControl {

	fun saveAppVersionRequirement(minAppVersionString: String?, dao: IMQuestPropertiesDAO){
		// Null or non-numeric strings store nothing and leave any earlier requirement in place;
		// for example "42" stores 42, while "4.2" is ignored.
		minAppVersionString?.toIntOrNull()?.run {dao.setInt("min_app_version", this, true) }
	}

	fun showAppUpdateRequiredInfo(context: Context, onConfirmAction: DialogInterface.OnClickListener){

		val builder = Dialogs.buildSimpleInfoDialog(
			context,
			I18NTexts.getI18NText("APP_UPDATE_AVAILABLE"),
			"${I18NTexts.getI18NText("APP_UPDATE_REQUIRED")}\n\n${I18NTexts.getI18NText("APP_UPDATE_IN_GOOGLE_PLAY")}",
			R.drawable.ic_baseline_system_update_24,
			"OK",
			onConfirmAction
		)

		// The Google Play button is only offered when Play Services report SUCCESS, so devices
		// without them get only the OK button.
		if (isGooglePlayAvailable(context)) {
			builder.setPositiveButton( "Google Play") { _, _ ->
				(context as AbstractAppCompatActivity).hideWaitScreen()
				showAppDetailsInGooglePlay(context)
			}
		}

		// Back presses and touches outside the dialog cannot dismiss it, so the user has to choose
		// a button.
		builder.setCancelable(false)
		builder.show()
	}

	private fun isGooglePlayAvailable(context: Context): Boolean {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
	}

	private fun showAppDetailsInGooglePlay(context: Context) {
		val packageName = context.packageName
		Intent(Intent.ACTION_VIEW).run {
			data = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
			// Restricts the view intent to the Play Store app instead of letting any browser
			// handle the link.
			setPackage("com.android.vending")
			context.startActivity(this)
		}
	}

	/**
	 * Returns true when the caller must stop. The default of 0 means that with no stored
	 * requirement nothing is blocked. For example, version code 41 against a minimum of 42 shows
	 * the dialog and returns true, while 42 passes. Confirming the dialog stops the wait screen by
	 * a local broadcast.
	 */
	fun cancelDueToAppVersionConflict(context: Context): Boolean {
		val minAppVersion = ManagementControl.instance().get(context, "min_app_version", 0)
		if (AbstractEnvAdaptorFactory.getInstance().getAppVersionCode() < minAppVersion){
			showAppUpdateRequiredInfo(context){ _, _ ->
				LocalBroadcastUtils.stopWaitScreen(context)
			}
			return true
		}
		return false
	}
}
