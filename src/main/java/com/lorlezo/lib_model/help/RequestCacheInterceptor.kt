package com.lorlezo.lib_model.help

import com.blankj.utilcode.util.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Response

class RequestCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val builder = request.newBuilder()
        // When offline, only-if-cached makes OkHttp serve the cached response, however stale
        // (max-stale), or fail with 504 rather than use the network.
        if (!NetworkUtils.isAvailable()) {
            builder.removeHeader("Pragma").header("Cache-Control", "public, only-if-cached, max-stale")
        }
        request = builder.build()
        return chain.proceed(request)
    }
}
