package com.lorlezo.lib_model.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Retrofit on a base URL chosen by the caller.
 */
class RetrofitUrlDefault(okHttpClient: OkHttpClient, baseUrl: String) {
    val retrofit: Retrofit = RetrofitDefault.build(okHttpClient, baseUrl)
}
