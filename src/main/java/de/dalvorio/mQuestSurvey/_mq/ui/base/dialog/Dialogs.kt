package de.dalvorio.mQuestSurvey._mq.ui.base.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object Dialogs {

	@JvmStatic
	fun buildSimpleInfoDialog(context: Context, title: String, message: String, icon: Int, confirmText: String,
			onConfirm: DialogInterface.OnClickListener): AlertDialog.Builder {
		throw UnsupportedOperationException("[K]")
	}
}
