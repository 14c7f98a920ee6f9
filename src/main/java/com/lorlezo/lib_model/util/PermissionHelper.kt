package com.lorlezo.lib_model.util

import android.content.Context
import android.os.Build
import android.provider.Settings

object PermissionHelper {

    /** Whether the app may draw over other apps (the floating exam timer needs it). */
    fun checkFloatPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }
}
