package com.lorlezo.lib_model.help

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor that lets OkHttp's cache keep replies (the server sends no cache headers).
 * They are stale at once, so online requests always reach the server; RequestCacheInterceptor /
 * OkhttpDefault ask for the cached copy only when there is no network.
 */
class ResponseCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "public, max-age=0")
            .build()
    }
}
