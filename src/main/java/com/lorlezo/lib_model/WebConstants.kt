package com.lorlezo.lib_model

import com.blankj.utilcode.util.AppUtils
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.UserUtils
import java.util.TreeMap

/**
 * Where the app's server is. All Retrofit bases, uploads, images and update checks use baseUrl.
 * It comes from the system property "lorlezo.server" (or setServer before the first request),
 * and defaults to a server stand-in on the loopback: http://127.0.0.1:8089/.
 */
object WebConstants {
    const val SERVER_PROPERTY = "lorlezo.server"
    const val DEFAULT_SERVER = "http://127.0.0.1:8089/"

    private var server: String? = null

    /** Points the app at another server; models built before this keep their base. */
    fun setServer(url: String) {
        server = url
    }

    /** The server's base, always ending in "/". */
    val baseUrl: String
        get() {
            val url = server ?: System.getProperty(SERVER_PROPERTY).takeUnless { it.isNullOrEmpty() } ?: DEFAULT_SERVER
            return if (url.endsWith("/")) url else "$url/"
        }

    /** baseUrl without the final "/", for joining relative file paths. */
    val BASE_URL: String
        get() = baseUrl.trimEnd('/')

    /** The update check that XUpdate requests. */
    val UPDATE_URL_PATH: String
        get() = baseUrl + "home/check_update"

    /**
     * The common parameters and sign of the app's requests (as OkhttpDefault adds them to a GET),
     * added to params, for downloads that don't go through OkhttpDefault.
     */
    fun getHttpParams(params: HashMap<String, String>): HashMap<String, String> {
        val appId = params["app_id"].takeUnless { it.isNullOrEmpty() } ?: TiKuOnLineHelper.currentAppId ?: ""
        params["app_id"] = appId
        params.getOrPut("app_type") { TiKuOnLineHelper.currentAppType ?: "" }
        params["from_device"] = "1"
        params["secret"] = UserUtils.getSecret()
        params["token"] = UserUtils.getToken()
        params["version"] = "${AppUtils.getAppVersionCode()}"
        params.getOrPut("time") { "${System.currentTimeMillis() / 1000}" }
        if (UserUtils.isOnlyLogin()) {
            params.getOrPut("user_id") { UserUtils.getUserIDByAppId(appId) }
            params.getOrPut("big_user_id") { UserUtils.getBigUserID() }
        } else {
            params["user_id"] = "0"
            params["big_user_id"] = "0"
        }
        params.remove("sign")
        // Same sign as OkhttpDefault: the sorted "k=v" pairs, then the app's key, through MD5.
        val text = TreeMap(params).entries.joinToString("") { "${it.key}=${it.value}" } +
                TiKuOnLineHelper.getSignByAppId(appId)
        params["sign"] = Md5Util.MD5Encode(text)
        return params
    }
}
