package com.lorlezo.lib_common.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar helpers. Light mode = dark icons and text (for a light bar), dark mode = light icons.
 */
object StatusBarUtil {

    fun setLightMode(activity: Activity) {
        setLightStatusBar(activity, true)
    }

    fun setDarkMode(activity: Activity) {
        setLightStatusBar(activity, false)
    }

    /**
     * Full screen: the status bar is hidden for this window.
     */
    fun hideStatusBar(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun setLightStatusBar(activity: Activity, light: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
