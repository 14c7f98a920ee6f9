/*
 * Builds one OkHttpClient whose application interceptor rewrites each request before it is sent.
 * It adds device, session, version and app identifiers, and fills in app_id, app_type, user_id and
 * time when the caller left them out. GET requests, and any request whose body is not a FormBody,
 * get these as URL query parameters; form POSTs get them as fields in a rebuilt body. In both
 * paths the sign is Md5Util.MD5Encode applied to the parameters joined in key order as key=value
 * with no separator, followed by a suffix. That suffix is either TiKuOnLineHelper.getCurrentSign()
 * or the caller's own sign value. Values from UserUtils, TiKuOnLineHelper and UUID10Utils are read
 * inside the interceptor, so a change to them shows up on the next call.
 */
package com.lorlezo.lib_model.net

import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.SSLSocketFacltoryClient
import com.lorlezo.lib_model.util.UUID10Utils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.Util
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * Each instance builds its own client once in init, and callers send requests through
 * okhttpDefault.
 */
class OkhttpEncrypt {

    var okhttpDefault: OkHttpClient
    /**
     * Read once from the IS_MERGER app key at construction and sent unchanged as is_merge on every
     * request.
     */
    var isMerger: String

    init {
        // The !! throws NullPointerException if the class is constructed before
        // BaseApplication.instance has been assigned.
        val context = BaseApplication.instance!!.applicationContext
        isMerger = Util.getAppKey(context, Util.APPKEYTYPE.IS_MERGER)
        val logging = HttpLoggingInterceptor()
        // With level NONE the logging interceptor passes traffic through without logging anything.
        // Because it is a network interceptor, raising the level would show the requests after
        // this class's rewriting.
        logging.level = HttpLoggingInterceptor.Level.NONE
        //定义OkHttpClient
        okhttpDefault = OkHttpClient.Builder().also { builder ->
            builder.sslSocketFactory(SSLSocketFacltoryClient.getSSLSocketFactory())
            builder.addNetworkInterceptor(logging)
            // Registered as an application interceptor, so it runs once per call, ahead of
            // OkHttp's own retry and redirect handling.
            builder.addInterceptor(
                    Interceptor {
                        it.run {
                            val originalRequest = it.request()
                            // A null body also takes this branch, since null is not a FormBody;
                            // only non-GET requests carrying a FormBody reach the else branch.
                            if (originalRequest.method() == "GET" || originalRequest.body() !is FormBody) {//根据请求方法加header，加参数，解析新的URL，构造新的request
                                // These are read from the caller's URL before anything is added,
                                // so each missing-value check below looks only at what the caller
                                // supplied.
                                val time = originalRequest.url().queryParameter("time")
                                val user_id = originalRequest.url().queryParameter("user_id")
                                val app_id = originalRequest.url().queryParameter("app_id")
                                val app_type = originalRequest.url().queryParameter("app_type")
                                val sign = originalRequest.url().queryParameter("sign")
                                val map = TreeMap<String, String>()
                                // These seven parameters are always appended, and
                                // addQueryParameter does not replace, so a name the caller already
                                // sent appears twice. t is whole seconds, e.g. 1700000000123 ms
                                // becomes 1700000000.
                                var url = originalRequest.url().newBuilder()
                                        .addQueryParameter("from_device", "1")
                                        .addQueryParameter("idfa", UUID10Utils.ipAddress)
                                        .addQueryParameter("secret", UserUtils.secret)
                                        .addQueryParameter("token", UserUtils.token)
                                        .addQueryParameter("version", AppUtils.getAppVersionCode().toString())
                                        .addQueryParameter("is_merge", isMerger)
                                        .addQueryParameter("t", (System.currentTimeMillis() / 1000).toString())
                                        .build()
                                if (app_type.isNullOrEmpty()) {
                                    url = url.newBuilder()
                                            .addQueryParameter("app_type", TiKuOnLineHelper.getCurrentAppType())
                                            .build()
                                }
                                if (app_id.isNullOrEmpty()) {
                                    url = url.newBuilder()
                                            .addQueryParameter("app_id", TiKuOnLineHelper.getCurrentAppId())
                                            .build()
                                }
                                // Defaults to the user id stored for the current app id, using an
                                // empty string when there is no current app id.
                                if (TextUtils.isEmpty(user_id)) {
                                    url = url.newBuilder()
                                            .addQueryParameter("user_id", UserUtils.getUserIDByAppId(TiKuOnLineHelper.getCurrentAppId() ?: ""))
                                            .build()
                                }
                                // A missing time defaults to the literal "1"; the clock value
                                // travels in t instead.
                                if (time.isNullOrEmpty()) {
                                    url = url.newBuilder()
                                            .addQueryParameter("time", "1")
                                            .build()
                                }
                                (0 until url.querySize()).forEach { value ->
                                    val name = url.queryParameterName(value)
                                    val itemValue = url.queryParameterValue(value)
                                    // TreeMap sorts names and put overwrites, so for a repeated
                                    // name only its last value is signed. An incoming sign query
                                    // parameter is also included in this map.
                                    map.put(name, itemValue)
                                }

                                var oldSign = ""
                                // Pairs are joined with no separator: {app_id=5, t=9, time=1}
                                // gives "app_id=5t=9time=1" before the suffix is added.
                                for ((key, value) in map) {
                                    oldSign += key + "=" + value
                                }
                                // With no caller sign, the suffix is the current app's sign.
                                // Otherwise the caller's value is the suffix and setQueryParameter
                                // then replaces it, so exactly one sign is sent.
                                if (sign.isNullOrEmpty()) {
                                    oldSign += TiKuOnLineHelper.getCurrentSign()
                                    val encryptSign = Md5Util.MD5Encode(oldSign)
                                    url = url.newBuilder()
                                            .addQueryParameter("sign", encryptSign)
                                            .build()
                                } else {
                                    oldSign += sign
                                    val encryptSign = Md5Util.MD5Encode(oldSign)
                                    url = url.newBuilder()
                                            .setQueryParameter("sign", encryptSign)
                                            .build()
                                }

                                // OkHttp header names are case-insensitive, so removeHeader drops
                                // any existing User-Agent before the custom one is added. The body
                                // passes through untouched.
                                val newRequest = originalRequest.newBuilder()
                                        .removeHeader("user-Agent") //移除原UserAgent
                                        .addHeader("user-Agent", RequestheaderUtils.getUserAgent()) //添加自定义UserAgent
                                        .header("Content_Type", "application/json")
                                        .method(originalRequest.method(), originalRequest.body())
                                        .url(url)
                                        .build()
                                // Inside run, this is the Interceptor.Chain, so proceed sends the
                                // rewritten request on, and its response is returned to the
                                // caller.
                                proceed(newRequest)
                            } else {//根据请求方法加header，加参数，解析新的URL，构造新的request
                                val formBody = originalRequest.body()
                                // The cast cannot fail, because the branch condition has already
                                // established that the body is a FormBody.
                                val body = formBody as FormBody
                                var oldSign = ""
                                // These flags record which fields the caller supplied, so defaults
                                // below are added only for the missing ones.
                                var hadTime = 0//参数是否有时间
                                var hadAppId = 0//参数是否有app_id
                                var hadUserId = 0//参数是否有user_id
                                var hadSign = 0//参数是否有sign
                                var hadAppType = 0//参数是否有app_type
                                var signStr = ""
                                var appId: String? = ""
                                //创建一个Map
                                val map = TreeMap<String, String>()

                                val newFormBody = FormBody.Builder()
                                val size = body.size()
                                for (i in 0 until size) {
                                    // The caller's sign field is kept out of both the new body and
                                    // the signed map; its value is held in signStr for use as the
                                    // suffix.
                                    if (body.name(i) != "sign") {
                                        newFormBody.add(body.name(i), body.value(i))
                                        map.put(body.name(i), body.value(i))
                                    }
                                    if (body.name(i) == "user_id") {
                                        hadUserId = 1
                                    }
                                    if (body.name(i) == "app_id") {
                                        // If app_id appears more than once, the last value wins,
                                        // both here and in the map.
                                        appId = body.value(i)
                                        hadAppId = 1
                                    }
                                    if (body.name(i) == "time") {
                                        hadTime = 1
                                    }
                                    if (body.name(i) == "app_type") {
                                        hadAppType = 1
                                    }
                                    if (body.name(i) == "sign") {
                                        signStr = body.value(i)
                                        hadSign = 1
                                    }
                                }
                                if (hadTime == 0) {
                                    (System.currentTimeMillis() / 1000).toString()
                                    // Here a missing time is filled with the current seconds,
                                    // unlike the GET branch, which uses "1".
                                    newFormBody.add("time", (System.currentTimeMillis() / 1000).toString())
                                    map.put("time", (System.currentTimeMillis() / 1000).toString())
                                }
                                if (hadAppId == 0) {
                                    newFormBody.add("app_id", TiKuOnLineHelper.getCurrentAppId() ?: "")
                                    map.put("app_id", TiKuOnLineHelper.getCurrentAppId() ?: "")
                                    appId = map.get("app_id")
                                }
                                if (hadAppType == 0) {
                                    newFormBody.add("app_type", TiKuOnLineHelper.getCurrentAppType() ?: "")
                                    map.put("app_type", TiKuOnLineHelper.getCurrentAppType() ?: "")
                                }
                                if (hadUserId == 0) {
                                    // The lookup uses the body's app_id when one was present,
                                    // otherwise the default added just above, so this step must
                                    // follow the app_id step.
                                    newFormBody.add("user_id", UserUtils.getUserIDByAppId(appId ?: ""))
                                    map.put("user_id", UserUtils.getUserIDByAppId(appId ?: ""))
                                }
                                // These fields are appended after the caller's fields, so a name
                                // the caller already sent goes out twice.
                                newFormBody.add("from_device", "1")
                                newFormBody.add("idfa", UUID10Utils.ipAddress)
                                newFormBody.add("secret", UserUtils.secret)
                                newFormBody.add("token", UserUtils.token)
                                newFormBody.add("version", AppUtils.getAppVersionCode().toString())
                                newFormBody.add("is_merge", isMerger)
                                // t goes only into the body and is not put into the map, so unlike
                                // the GET branch it is not part of the signed string.
                                newFormBody.add("t", (System.currentTimeMillis() / 1000).toString())

                                map.put("from_device", "1")
                                map.put("idfa", UUID10Utils.ipAddress)
                                map.put("secret", UserUtils.secret)
                                map.put("token", UserUtils.token)
                                map.put("version", AppUtils.getAppVersionCode().toString())
                                map.put("is_merge", isMerger)
                                // This uses the same key-ordered, separator-free joining as the
                                // GET branch.
                                for ((key, value) in map) {
                                    oldSign += key + "=" + value
                                }
                                val encryptSign = if (hadSign == 0) {
                                    oldSign += TiKuOnLineHelper.getCurrentSign()
                                    Md5Util.MD5Encode(oldSign)
                                } else {
                                    oldSign += signStr
                                    Md5Util.MD5Encode(oldSign)
                                }

                                // sign is added last, after the signed string has covered every
                                // other map entry.
                                newFormBody.add("sign", encryptSign)

                                val newFormBody2 = newFormBody.build()
                                // No Content_Type header is set on this path, so the rebuilt
                                // FormBody supplies its own content type.
                                val newRequest = originalRequest.newBuilder()
                                        .removeHeader("user-Agent") //移除原UserAgent
                                        .addHeader("user-Agent", RequestheaderUtils.getUserAgent()) //添加自定义UserAgent
                                        .method(originalRequest.method(), newFormBody2)
                                        .build()
                                proceed(newRequest)
                            }
                        }
                    })
            // OkHttp performs these retries after the application interceptors, so a retried
            // request carries the same sign and t.
            builder.retryOnConnectionFailure(true)
            builder.connectTimeout(1000, TimeUnit.SECONDS)
            builder.readTimeout(200, TimeUnit.SECONDS)
            builder.writeTimeout(200, TimeUnit.SECONDS)
        }.build()
    }
}
