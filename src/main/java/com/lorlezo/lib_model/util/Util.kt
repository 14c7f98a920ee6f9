package com.lorlezo.lib_model.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.base.BaseApplication
import com.yalantis.ucrop.UCrop

/**
 * App-wide settings: per-build keys from the manifest meta-data, the privacy consent and the push
 * switch.
 */
object Util {

    /**
     * Keys read by getAppKey. Each one is the android:name of a meta-data entry in the manifest.
     */
    enum class APPKEYTYPE {
        WX_KEY, BUGLY, APP_NAME, IS_MERGER, JPUSH_PREFIX, MEDIA_DIR, UPDATE_APP_NAME, APP_ID
    }

    private const val SP_NAME = "app_setting"
    private const val KEY_AGREE_PRIVACY = "user_agree_privacy_policy"
    private const val KEY_ALLOW_PUSH = "is_allow_push"

    fun isDebug(context: Context): Boolean {
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /**
     * The meta-data value of [type], or a default derived from the app when the entry is absent.
     */
    fun getAppKey(context: Context, type: APPKEYTYPE): String {
        val value = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(type.name)?.toString()
        } catch (e: Exception) {
            null
        }
        if (!value.isNullOrEmpty()) {
            return value
        }
        return when (type) {
            APPKEYTYPE.APP_NAME, APPKEYTYPE.UPDATE_APP_NAME -> context.applicationInfo.loadLabel(context.packageManager).toString()
            APPKEYTYPE.IS_MERGER -> if (getBundleId() == "lorlezo") "1" else "0"
            APPKEYTYPE.JPUSH_PREFIX -> getBundleId() + "_"
            APPKEYTYPE.MEDIA_DIR -> getBundleId()
            APPKEYTYPE.APP_ID -> context.packageName
            APPKEYTYPE.WX_KEY, APPKEYTYPE.BUGLY -> ""
        }
    }

    /**
     * The last segment of the package name, e.g. "lorlezo" for com.lorlezo.lorlezo.
     */
    fun getBundleId(): String {
        return BaseApplication.context().packageName.substringAfterLast('.')
    }

    fun getUserAgreePrivacyPolicy(): Boolean {
        return sp().getBoolean(KEY_AGREE_PRIVACY, false)
    }

    fun setUserAgreePrivacyPolicy(agree: Boolean) {
        sp().edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply()
    }

    fun getIsAllowPush(): Boolean {
        return sp().getBoolean(KEY_ALLOW_PUSH, true)
    }

    fun changeIsAllowPush(isAllow: Boolean) {
        sp().edit().putBoolean(KEY_ALLOW_PUSH, isAllow).apply()
    }

    /**
     * Crop screen options for the avatar pickers: JPEG output with the app's main colour.
     */
    fun getUCropOptions(): UCrop.Options {
        val context = BaseApplication.context()
        return UCrop.Options().apply {
            setCompressionFormat(android.graphics.Bitmap.CompressFormat.JPEG)
            setCompressionQuality(90)
            setHideBottomControls(true)
            setToolbarColor(ContextCompat.getColor(context, R.color.blue_3982f7))
            setStatusBarColor(ContextCompat.getColor(context, R.color.blue_3982f7))
            setActiveWidgetColor(ContextCompat.getColor(context, R.color.blue_3982f7))
        }
    }

    private fun sp() = BaseApplication.context().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
}
