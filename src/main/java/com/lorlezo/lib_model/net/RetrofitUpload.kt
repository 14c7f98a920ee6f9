package com.lorlezo.lib_model.net

import com.lorlezo.lib_model.WebConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Retrofit for uploads to the course server (multipart, on the upload client).
 */
class RetrofitUpload(okHttpClient: OkHttpClient) {
    val retrofit_course: Retrofit = RetrofitDefault.build(okHttpClient, WebConstants.baseUrl)
}
