/*
 * Builds an OkHttpClient for uploads whose interceptor adds identifying parameters to the request
 * URL and signs them. from_device, app_type, idfa, version and is_merge are always appended.
 * token, secret, app_id, user_id and time are added only when the caller's URL lacks them. A
 * multipart body is rebuilt as a form-type multipart POST with the same parts. Only the URL query
 * parameters, never the body, go into the signature, whose suffix comes from
 * TiKuOnLineHelper.getSignByAppId for the app_id that ends up in the URL.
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
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.ArrayList
import java.util.TreeMap
import java.util.concurrent.TimeUnit

class OkhttpUpload {

    var okhttpUpload: OkHttpClient
    var isMerger: String

    init {
        val context = BaseApplication.instance!!.applicationContext
        isMerger = Util.getAppKey(context, Util.APPKEYTYPE.IS_MERGER)

        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE

        okhttpUpload = OkHttpClient.Builder().also {
            it.sslSocketFactory(SSLSocketFacltoryClient.getSSLSocketFactory())
            // Hostname checking uses the verifier supplied by SSLSocketFacltoryClient in place of
            // OkHttp's default.
            it.hostnameVerifier(SSLSocketFacltoryClient.getHostnameVerifier() )
            it.addNetworkInterceptor(logging)
            it.addInterceptor(
                    Interceptor {
                        it.run {
                            // Declared var because the multipart branch replaces it, and the
                            // rebuilt request's body and method are what get sent.
                            var originalRequest = it.request()
                            val time = originalRequest.url().queryParameter("time")
                            val user_id = originalRequest.url().queryParameter("user_id")
                            val app_id = originalRequest.url().queryParameter("app_id")
                            val token = originalRequest.url().queryParameter("token")
                            val secret = originalRequest.url().queryParameter("secret")
                            var oldSign = ""
                            //创建一个Map
                            val map = TreeMap<String, String>()
                            // app_type is appended even if the caller sent one, so the name can
                            // appear twice.
                            var url = originalRequest.url().newBuilder()
                                    .addQueryParameter("from_device", "1")
                                    .addQueryParameter("app_type", TiKuOnLineHelper.getCurrentAppType())
                                    .addQueryParameter("idfa", UUID10Utils.ipAddress)
                                    .addQueryParameter("version", AppUtils.getAppVersionCode().toString())
                                    .addQueryParameter("is_merge", isMerger)
                                    .build()
                            // token and secret are added only when missing, whereas the encrypting
                            // client always appends them.
                            if (token.isNullOrEmpty()) {
                                url = url.newBuilder()
                                        .addQueryParameter("token", UserUtils.token)
                                        .build()
                            }
                            if (secret.isNullOrEmpty()) {
                                url = url.newBuilder()
                                        .addQueryParameter("secret", UserUtils.secret)
                                        .build()
                            }
                            if (app_id.isNullOrEmpty()) {
                                url = url.newBuilder()
                                        .addQueryParameter("app_id", TiKuOnLineHelper.getCurrentAppId())
                                        .build()
                            }
                            if (TextUtils.isEmpty(user_id)) {
                                url = url.newBuilder()
                                        .addQueryParameter("user_id", UserUtils.getUserIDByAppId(TiKuOnLineHelper.getCurrentAppId() ?: ""))
                                        .build()
                            }
                            // A missing time defaults to the literal "1"; this client adds no
                            // clock-based t parameter.
                            if (time.isNullOrEmpty()) {
                                url = url.newBuilder()
                                        .addQueryParameter("time", "1")
                                        .build()
                            }
                            //MultipartBody类型的请求体按原有part重新构建
                            if (originalRequest.body() is MultipartBody){
                                val body = originalRequest.body()
                                val multipartBody = body as MultipartBody
                                // setType(FORM) makes the rebuilt body multipart/form-data
                                // whatever subtype the original had. Each existing part is copied
                                // as is under a new boundary.
                                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                                val parts = multipartBody.parts()
                                val list = ArrayList<MultipartBody.Part>()
                                list.addAll(parts)
                                var liMap = TreeMap<String,String>()
                                for (entry in liMap) {
                                    val part = MultipartBody.Part.createFormData("faqImg[$entry]", "faqImg[$entry].jpg")
                                    list.add(part)
                                }
                                list.forEach {part-> builder.addPart(part) }
                                val newBody = builder.build()
                                // post() also sets the method to POST, and the method() call below
                                // reuses it.
                                originalRequest = originalRequest.newBuilder().post(newBody).build()
                            }

                            (0 until url.querySize()).forEach { value ->
                                val name = url.queryParameterName(value)
                                val itemValue = url.queryParameterValue(value)
                                // TreeMap sorts names and keeps the last value for a repeated
                                // name. For example, a caller's app_type is overwritten by the one
                                // appended above, since appended parameters come after the
                                // caller's.
                                map.put(name, itemValue)
                            }

                            for ((key, value) in map) {
                                oldSign = oldSign + key + "=" + value
                            }
                            // The suffix is looked up with whichever app_id is now in the map: the
                            // caller's, or the current one added above.
                            oldSign = oldSign + TiKuOnLineHelper.getSignByAppId(map["app_id"])
                            val encryptSign = Md5Util.MD5Encode(oldSign)
                            // sign is appended after the map was built, so it is never part of its
                            // own input.
                            url = url.newBuilder()
                                    .addQueryParameter("sign", encryptSign)
                                    .build()

                            val newRequest = originalRequest.newBuilder()
                                    .removeHeader("user-Agent") //移除原UserAgent
                                    .addHeader("user-Agent", RequestheaderUtils.getUserAgent()) //添加自定义UserAgent
                                    .header("Content_Type", "application/json")
                                    .method(originalRequest.method(), originalRequest.body())
                                    .url(url)
                                    .build()
                            // Inside run, this is the Interceptor.Chain, so proceed forwards the
                            // rewritten request and returns its response.
                            proceed(newRequest)
                        }
                    })
            it.retryOnConnectionFailure(true)
            it.connectTimeout(20, TimeUnit.SECONDS)
            it.readTimeout(20, TimeUnit.SECONDS)
            it.writeTimeout(20, TimeUnit.SECONDS)
        }.build()
    }
}
