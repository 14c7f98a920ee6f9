package com.lorlezo.lib_model.net

import com.lorlezo.lib_model.WebConstants
import com.lorlezo.lib_model.help.ResponseConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * One Retrofit per server of the app, all on the given client. Every base is WebConstants.baseUrl
 * (one server here: the stand-in serves all paths). Each is built on first use.
 */
class RetrofitDefault(okHttpClient: OkHttpClient) {
    val retrofit: Retrofit by lazy { build(okHttpClient, WebConstants.baseUrl) }
    val retrofitPay: Retrofit by lazy { build(okHttpClient, WebConstants.baseUrl) }
    val retrofitTiKuLine: Retrofit by lazy { build(okHttpClient, WebConstants.baseUrl) }
    val retrofitUpdate: Retrofit by lazy { build(okHttpClient, WebConstants.baseUrl) }
    val retrofitCourse: Retrofit by lazy { build(okHttpClient, WebConstants.baseUrl) }
    val retrofitExam: Retrofit by lazy { build(okHttpClient, WebConstants.baseUrl) }

    companion object {
        fun build(okHttpClient: OkHttpClient, baseUrl: String): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(ResponseConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
