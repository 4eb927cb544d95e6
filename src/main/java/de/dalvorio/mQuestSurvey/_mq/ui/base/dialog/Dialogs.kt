package de.dalvorio.mQuestSurvey._mq.ui.base.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object Dialogs {

	/**
	 * The confirm action sits on the neutral button, so a caller may still add a positive button.
	 */
	@JvmStatic
	fun buildSimpleInfoDialog(context: Context, title: String, message: String, icon: Int, confirmText: String,
			onConfirm: DialogInterface.OnClickListener): AlertDialog.Builder =
		AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setIcon(icon)
			.setNeutralButton(confirmText, onConfirm)
}
