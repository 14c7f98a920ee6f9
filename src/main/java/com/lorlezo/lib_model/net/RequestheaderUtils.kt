package com.lorlezo.lib_model.net

import android.os.Build
import com.blankj.utilcode.util.AppUtils

/**
 * The User-Agent the clients send: app package and version, Android release and device model.
 */
object RequestheaderUtils {
    fun getUserAgent(): String {
        val agent = "${AppUtils.getAppPackageName()}/${AppUtils.getAppVersionName()} " +
                "(Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
        // OkHttp refuses header values outside printable ASCII.
        return agent.map { if (it in ' '..'~') it else '_' }.joinToString("")
    }
}
