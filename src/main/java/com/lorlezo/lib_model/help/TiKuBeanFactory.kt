package com.lorlezo.lib_model.help

import com.lorlezo.lib_model.Constants

/**
 * The question banks built into this app and the secret each one signs its requests with (see
 * OkhttpDefault). The secrets are not part of the source; the server stand-in uses the same
 * placeholder.
 */
object TiKuBeanFactory {

    class TiKuBean(val appId: String, val appType: String, val sign: String)

    fun getTiKuArray(): List<TiKuBean> {
        return listOf(TiKuBean(Constants.defaultAppId, Constants.defaultAppType, "YOUR_SIGN_SECRET"))
    }
}
