/*
 * Builds one OkHttpClient whose first application interceptor adds device, account and app fields
 * to each request and signs them with an MD5 over the sorted parameters. GET requests get the
 * fields as query parameters. Any other method must carry a FormBody, which is rebuilt with the
 * fields as a POST. The signed request then passes to DataEncryptInterceptorNew, and on the
 * network side to logging and ResponseCacheInterceptor. All instances share one lazily created
 * disk cache, and requests made while offline ask to be answered from that cache alone.
 */
package com.lorlezo.lib_model.net

import android.text.TextUtils

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PathUtils
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.help.DataEncryptInterceptorNew
import com.lorlezo.lib_model.help.ResponseCacheInterceptor
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.SSLSocketFacltoryClient
import com.lorlezo.lib_model.util.UUID10Utils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.Util

import java.io.File
import java.net.Proxy
import java.util.TreeMap
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The constructor does all the work: init reads the merge key and builds okhttpDefault, so
 * BaseApplication.instance must already be set or the !! throws.
 */
class OkhttpDefault {
    lateinit var okhttpDefault: OkHttpClient //通用服务
    /**
     * Read once in init and sent as is_merge on every request, where it also enters the signature.
     */
    var isMerger: String = ""

    init {
        val context = BaseApplication.instance!!.applicationContext
        isMerger = Util.getAppKey(context, Util.APPKEYTYPE.IS_MERGER)

        val okHttpClient = OkHttpClient.Builder()
                .sslSocketFactory(SSLSocketFacltoryClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketFacltoryClient.getHostnameVerifier())
                .cache(responseCache)

        val level = HttpLoggingInterceptor.Level.NONE
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(level)

        // OkHttp runs application interceptors in the order they are added, so
        // DataEncryptInterceptorNew sees the request after the fields and sign are added; network
        // interceptors do not run for responses served from the cache.
        val builder = okHttpClient.addNetworkInterceptor(loggingInterceptor)
                .addInterceptor { chain ->
                    val request = chain.request()
                    var url: HttpUrl?
                    var builderRequest: Request.Builder?
                    if (request.method() == "GET") {
                        // The caller's own values are read before anything is appended, so the
                        // checks below fill in only names that are missing or empty.
                        val time = request.url().queryParameter("time")
                        val middleTrouble = request.url().queryParameter("user_id")
                        val bigUserId = request.url().queryParameter("big_user_id")
                        var appId = request.url().queryParameter("app_id")
                        val appType = request.url().queryParameter("app_type")
                        val sign = request.url().queryParameter("sign")
                        // These seven fields are always appended; if the caller already set one,
                        // the URL holds both and the signing map keeps the later, appended value.
                        url = request.url().newBuilder().addQueryParameter("from_device", "1")
                                .addQueryParameter("idfa", UUID10Utils.getIpAddress())
                                .addQueryParameter("secret", UserUtils.getSecret())
                                .addQueryParameter("token", UserUtils.getToken())
                                .addQueryParameter("version", "${AppUtils.getAppVersionCode()}")
                                .addQueryParameter("is_merge", isMerger)
                                .addQueryParameter("bundle_id", Util.getBundleId())
                                .build()
                        if (bigUserId.isNullOrEmpty()) {
                            url = url.newBuilder().addQueryParameter("big_user_id", UserUtils.getBigUserID()).build()
                        }
                        if (appType.isNullOrEmpty()) {
                            url = url.newBuilder().addQueryParameter("app_type", TiKuOnLineHelper.getCurrentAppType()).build()
                        }
                        if (appId.isNullOrEmpty()) {
                            appId = TiKuOnLineHelper.getCurrentAppId()
                            url = url.newBuilder().addQueryParameter("app_id", appId).build()
                        }
                        // appId was settled just above, so user_id is looked up for the same app
                        // id the URL carries, or for an empty string when there is none.
                        if (TextUtils.isEmpty(middleTrouble)) {
                            url = url.newBuilder()
                                    .addQueryParameter("user_id", UserUtils.getUserIDByAppId(appId ?: "")).build()
                        }
                        // GET defaults time to the fixed "1", while the POST path uses the current
                        // Unix time in seconds.
                        if (time.isNullOrEmpty()) {
                            url = url.newBuilder().addQueryParameter("time", "1").build()
                        }
                        //只登陆
                        if (!UserUtils.isOnlyLogin()) {
                            url = url.newBuilder().setQueryParameter("user_id", "0").build()
                                    .newBuilder().setQueryParameter("big_user_id", "0").build()
                        }
                        // The TreeMap sorts names, so URL order does not change the signature; a
                        // repeated name keeps only its last value.
                        val map = TreeMap<String, String>()
                        for (i in 0 until url.querySize()) {
                            val name = url.queryParameterName(i)
                            val value = url.queryParameterValue(i)
                            map[name] = value
                        }
                        // Pairs are joined with no separator, so a=1 and b=2 give "a=1b=2"; a
                        // suffix is then appended and the whole string is hashed.
                        var projectParams = ""
                        for (mutableEntry in map) {
                            projectParams = "$projectParams${mutableEntry.key}=${mutableEntry.value}"
                        }
                        // A sign already in the URL enters the joined string as sign=value and
                        // also serves as the suffix, and setQueryParameter then replaces it with
                        // the hash. Without one, the suffix comes from getSignByAppId for the
                        // map's app_id, and sign is added.
                        if (sign.isNullOrEmpty()) {
                            projectParams = "$projectParams${TiKuOnLineHelper.getSignByAppId(map["app_id"])}"
                            url = url.newBuilder().addQueryParameter("sign", Md5Util.MD5Encode(projectParams)).build()
                        } else {
                            projectParams = "$projectParams${sign}"
                            url = url.newBuilder().setQueryParameter("sign", Md5Util.MD5Encode(projectParams)).build()
                        }
                        // Removing before adding leaves one user-Agent value; OkHttp matches
                        // header names case-insensitively, so a User-Agent set by the caller is
                        // replaced as well.
                        builderRequest = request.newBuilder().removeHeader("user-Agent").addHeader("user-Agent", RequestheaderUtils.getUserAgent())
                                .header("Content_Type", "application/json")
                                .method(request.method(), request.body())
                                .url(url)
                        // Offline, OkHttp may answer only from the cache, stale entries included;
                        // with no cached entry it returns a 504 instead of using the network.
                        if (!NetworkUtils.isAvailable()) {
                            builderRequest
                                    .removeHeader("Pragma").header("Cache-Control", "public, only-if-cached, max-stale")
                        }
                        val newRequest = builderRequest.build()
                        chain.proceed(newRequest)
                    } else {
                        // Every method other than GET lands here, and the cast requires a
                        // FormBody: a multipart or JSON body, or no body at all, makes the
                        // interceptor throw.
                        val bodyBuilder = FormBody.Builder()
                        val body = request.body() as FormBody
                        val size = body.size()
                        val map = TreeMap<String, String>()
                        // The flags record which fields the caller sent, so the steps after the
                        // loop add only the missing ones.
                        var appId: String? = ""
                        var hasTime = false
                        var hasAppId = false
                        var hasAppType = false
                        var hasUserId = false
                        var hasBigUserId = false
                        var hasSign = false
                        var sign = ""
                        for (i in 0 until size) {
                            // The caller's sign field is not copied; its value is used only as the
                            // hash suffix. user_id and big_user_id keep their value only when
                            // isOnlyLogin() is true and are sent as "0" otherwise.
                            if (body.name(i) != "sign" && body.name(i) != "user_id" && body.name(i) != "big_user_id") {
                                bodyBuilder.add(body.name(i), body.value(i))
                                map[body.name(i)] = body.value(i)
                            }
                            if (body.name(i) == "user_id") {
                                if (UserUtils.isOnlyLogin()) {
                                    bodyBuilder.add(body.name(i), body.value(i))
                                    map[body.name(i)] = body.value(i)
                                } else {
                                    bodyBuilder.add(body.name(i), "0")
                                    map[body.name(i)] = "0"
                                }

                                hasUserId = true
                            }
                            if (body.name(i) == "big_user_id") {
                                if (UserUtils.isOnlyLogin()) {
                                    bodyBuilder.add(body.name(i), body.value(i))
                                    map[body.name(i)] = body.value(i)
                                } else {
                                    bodyBuilder.add(body.name(i), "0")
                                    map[body.name(i)] = "0"
                                }
                                hasBigUserId = true
                            }
                            if (body.name(i) == "app_id") {
                                appId = body.value(i)
                                hasAppId = true
                            }
                            if (body.name(i) == "time") {
                                hasTime = true
                            }
                            if (body.name(i) == "app_type") {
                                hasAppType = true
                            }
                            if (body.name(i) == "sign") {
                                sign = body.value(i)
                                hasSign = true
                            }
                        }
                        // Missing ids are filled the same way: from UserUtils when only-login
                        // holds, and "0" otherwise.
                        if (!hasBigUserId) {
                            if (UserUtils.isOnlyLogin()) {
                                bodyBuilder.add("big_user_id", UserUtils.getBigUserID())
                                map["big_user_id"] = UserUtils.getBigUserID()
                            } else {
                                bodyBuilder.add("big_user_id", "0")
                                map["big_user_id"] = "0"
                            }
                        }
                        // Whole seconds since the epoch, so millisecond 1234567 becomes "1234".
                        if (!hasTime) {
                            val time = "${System.currentTimeMillis() / 1000}"
                            bodyBuilder.add("time", time)
                            map["time"] = time
                        }
                        // A null app id becomes an empty string, and appId is taken from the map
                        // so the user_id lookup below uses the value actually sent.
                        if (!hasAppId) {
                            bodyBuilder.add("app_id", TiKuOnLineHelper.getCurrentAppId() ?: "")
                            map["app_id"] = TiKuOnLineHelper.getCurrentAppId() ?: ""
                            appId = map["app_id"]
                        }
                        if (!hasAppType) {
                            bodyBuilder.add("app_type", TiKuOnLineHelper.getCurrentAppType() ?: "")
                            map["app_type"] = TiKuOnLineHelper.getCurrentAppType() ?: ""
                        }
                        if (!hasUserId) {
                            if (UserUtils.isOnlyLogin()) {
                                bodyBuilder.add("user_id", UserUtils.getUserIDByAppId(appId ?: ""))
                                map["user_id"] = UserUtils.getUserIDByAppId(appId ?: "")
                            } else {
                                bodyBuilder.add("user_id", "0")
                                map["user_id"] = "0"
                            }
                        }
                        // The seven common fields are added after the caller's fields; if the
                        // caller sent one of them, the body carries it twice and the map keeps the
                        // value added here.
                        bodyBuilder.add("from_device", "1")
                        bodyBuilder.add("idfa", UUID10Utils.getIpAddress())
                        bodyBuilder.add("secret", UserUtils.getSecret())
                        bodyBuilder.add("token", UserUtils.getToken())
                        bodyBuilder.add("version", "${AppUtils.getAppVersionCode()}")
                        bodyBuilder.add("is_merge", isMerger)
                        bodyBuilder.add("bundle_id", Util.getBundleId())
                        map["from_device"] = "1"
                        map["idfa"] = UUID10Utils.getIpAddress()
                        map["secret"] = UserUtils.getSecret()
                        map["token"] = UserUtils.getToken()
                        map["version"] = "${AppUtils.getAppVersionCode()}"
                        map["is_merge"] = isMerger
                        map["bundle_id"] = Util.getBundleId()
                        var projectParams = ""

                        for (mutableEntry in map) {
                            projectParams = "$projectParams${mutableEntry.key}=${mutableEntry.value}"
                        }
                        // The hash input is built as in the GET path, but sign is never in the map
                        // here. The caller's sign, when present, replaces the app's string as the
                        // suffix.
                        if (!hasSign) {
                            projectParams = "$projectParams${TiKuOnLineHelper.getSignByAppId(map["app_id"])}"
                        } else {
                            projectParams = "$projectParams${sign}"
                        }
                        bodyBuilder.add("sign", Md5Util.MD5Encode(projectParams))
                        val build = bodyBuilder.build()
                        // Offline POSTs omit max-stale, so unlike GET they accept only a fresh
                        // cached entry. Both branches send the rebuilt body through post(), which
                        // turns PUT or DELETE into POST as well.
                        chain.proceed(if (!NetworkUtils.isAvailable()) {
                            request.newBuilder()
                                    .removeHeader("user-Agent").addHeader("user-Agent", RequestheaderUtils.getUserAgent())
                                    .removeHeader("Pragma")
                                    .addHeader("Cache-Control", "public, only-if-cached")
                                    .post(build).build()
                        } else {
                            request.newBuilder()
                                    .removeHeader("user-Agent").addHeader("user-Agent", RequestheaderUtils.getUserAgent()).post(build).build()
                        })
                    }
                }
                .addInterceptor(DataEncryptInterceptorNew())
                .addNetworkInterceptor(ResponseCacheInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
        // NO_PROXY makes the client ignore system proxy settings and connect directly. The chain
        // above allows 60 seconds each for connect, read and write, and retries after connection
        // failures.
        builder.proxy(Proxy.NO_PROXY)
        okhttpDefault = builder.build()
    }

    companion object {
        /**
         * The response cache of every client built here. Each service has its own OkhttpDefault
         * (the comment model a new one per request), and OkHttp's disk cache must not be opened
         * twice on one directory: two open on it delete each other's files, and a request whose
         * entry is deleted while it is written fails ("failed to rename ….0.tmp").
         */
        private val responseCache by lazy {
            // Entries go to the internal cache directory under okhttp/response, limited to 10 *
            // 1024 * 1024 = 10,485,760 bytes; OkHttp evicts the least recently used entries beyond
            // that.
            Cache(File("${PathUtils.getInternalAppCachePath()}/okhttp/response"), 10 * 1024 * 1024L)
        }
    }
}
