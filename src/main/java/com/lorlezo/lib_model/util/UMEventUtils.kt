package com.lorlezo.lib_model.util

import com.lorlezo.lib_model.base.BaseApplication
import com.umeng.analytics.MobclickAgent

/**
 * Custom analytics events. Nothing is sent before the user has accepted the privacy policy.
 */
object UMEventUtils {

    fun onEvent(eventId: String, params: Map<String, String>) {
        if (!Util.getUserAgreePrivacyPolicy()) return
        MobclickAgent.onEvent(BaseApplication.context(), eventId, params)
    }
}
