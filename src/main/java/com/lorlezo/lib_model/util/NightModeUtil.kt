package com.lorlezo.lib_model.util

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.lorlezo.lib_model.base.BaseApplication

/**
 * Day/night theme state. The chosen mode is stored so it survives restarts; "system mode" means
 * the app follows the device's dark setting (SplashActivity and the settings screens read it).
 */
object NightModeUtil {

    private const val SP_NAME = "night_mode"
    private const val KEY_NIGHT = "is_night_mode"
    private const val KEY_SYSTEM = "is_system_mode"

    /** Property form of [isNightMode] for callers that read it as a value. */
    val isNightMode: Boolean
        @JvmName("isNightModeValue") get() = isNightMode()

    @JvmStatic
    fun isNightMode(): Boolean {
        return sp().getBoolean(KEY_NIGHT, false)
    }

    @JvmStatic
    fun isSystemMode(): Boolean {
        return sp().getBoolean(KEY_SYSTEM, false)
    }

    /** Turns "follow the system" on or off; the day/night flag itself is left as it is. */
    @JvmStatic
    fun setSystemMode(isSystem: Boolean) {
        sp().edit().putBoolean(KEY_SYSTEM, isSystem).apply()
    }

    @JvmStatic
    fun setNightMode() {
        sp().edit().putBoolean(KEY_NIGHT, true).apply()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    @JvmStatic
    fun setDayMode() {
        sp().edit().putBoolean(KEY_NIGHT, false).apply()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun sp() = BaseApplication.context().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
}
