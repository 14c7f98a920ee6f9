package com.lorlezo.lib_model.help

import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Retrofit converter factory that reads every reply through GsonResponseBodyConverter (the app's
 * handling of error codes and of the "account signed in elsewhere" code 1001). Requests are forms
 * and queries, so no request body converter is needed.
 */
class ResponseConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        return GsonResponseBodyConverter<Any>(gson, type)
    }

    companion object {
        fun create(gson: Gson = Gson()): ResponseConverterFactory = ResponseConverterFactory(gson)
    }
}
