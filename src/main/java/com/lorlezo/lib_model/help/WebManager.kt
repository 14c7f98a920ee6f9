package com.lorlezo.lib_model.help

import com.google.gson.JsonParseException
import com.lorlezo.lib_model.bean.BaseDto
import com.lorlezo.lib_model.bean.BaseListObjectDto
import com.lorlezo.lib_model.bean.BaseObjectDto
import io.reactivex.Observable
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * An error reply of the server: code is the envelope's code (not "200"), message its message.
 */
class ApiException(val code: String, message: String) : RuntimeException(message)

/**
 * Turns reply envelopes into their payload, and errors into text for the user.
 */
object WebManager {
    private const val SUCCESS = "200"

    /**
     * A "200" reply emits its data; any other code (or no reply) fails with an ApiException.
     * A success without data emits a placeholder object, so that callers of action calls
     * (Observable<Any>) still get their onNext.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> flatResult(result: BaseObjectDto<T>?): Observable<T & Any> {
        if (result == null || result.code != SUCCESS) return error(result)
        return Observable.just((result.data ?: Any()) as (T & Any))
    }

    fun <T> flatResult(result: BaseListObjectDto<T>?): Observable<ArrayList<T>> {
        if (result == null || result.code != SUCCESS) return error(result)
        return Observable.just(result.data ?: ArrayList())
    }

    fun flatResult(result: BaseDto?): Observable<Any> {
        if (result == null || result.code != SUCCESS) return error(result)
        return Observable.just(result.message ?: "")
    }

    private fun <T> error(result: BaseDto?): Observable<T> {
        return Observable.error(ApiException(result?.code ?: "", result?.message.takeUnless { it.isNullOrEmpty() } ?: "请求失败"))
    }

    /**
     * The text to show for a failed request.
     */
    fun setThrowable(t: Throwable?): String {
        return when (t) {
            is ApiException -> t.message ?: "请求失败"
            is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络"
            is SocketTimeoutException -> "网络连接超时，请稍后重试"
            is HttpException -> "服务器异常(${t.code()})"
            is JsonParseException, is JSONException -> "数据解析错误"
            null -> "未知错误"
            else -> t.message ?: "未知错误"
        }
    }
}
