package com.lorlezo.lib_common

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Handed to the denied callbacks of [PermissionManager]: a prompt, shown on [show], that leads to
 * the app's system settings page where the permission can be granted.
 */
class PermissionSettingWindow(private val activity: Activity) {

    private var negativeAction: (() -> Unit)? = null
    private var dialog: AlertDialog? = null

    /**
     * Runs when the user declines to open the settings.
     */
    fun setNegativeAction(action: () -> Unit) {
        negativeAction = action
    }

    fun show() {
        if (activity.isFinishing) return
        dialog = AlertDialog.Builder(activity)
            .setMessage("权限已被拒绝，请在设置中开启后再试")
            .setPositiveButton("去设置") { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                )
            }
            .setNegativeButton("取消") { _, _ -> negativeAction?.invoke() }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
