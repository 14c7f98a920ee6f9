/*
 * An OkHttp interceptor that sends each request on and, for a 200 or 202 answer whose is_aes
 * header is 1, Base64-decodes and AES-CBC-decrypts the body before passing it on. intercept
 * rebuilds the request: a GET keeps its own URL, and any other method is sent as a POST of its
 * form body. It then hands the response to proceed, the only place that touches the body. Any
 * other status code is returned untouched.
 */
package com.lorlezo.lib_model.help

import com.blankj.utilcode.util.EncryptUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

class DataEncryptInterceptorNew : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response: Response
        if (request.method() == "GET") {
            val originalHttpUrl = request.url()
            originalHttpUrl.query()
            val finUserId = originalHttpUrl.queryParameter("user_id")
            if (finUserId == null || finUserId == "") {
            }
            val requestUp = request.newBuilder().url(originalHttpUrl).build()

            response = chain.proceed(requestUp)
            return proceed(response)
        } else {
            // Non-GET requests must carry a FormBody; any other body type, or none, makes this
            // cast throw.
            val body = request.body() as FormBody

            var finUserId = ""
            for (i in 0 until body.size()) {
                if (body.name(i) == "user_id") {
                    finUserId = body.value(i)
                }
            }

            // post(body) sends the request as a POST with the same form fields, whatever the
            // original non-GET method was.
            response = chain.proceed(request.newBuilder().post(body).build())
            return proceed(response)
        }
    }

    private fun proceed(response: Response): Response {
        return if (response.code() == 200 || response.code() == 202) {
            val body = response.body()
            var result = body?.string()
            // Decryption runs only when the header is exactly 1; a missing header counts as empty
            // and skips it.
            val isAES = response.header("is_aes").orEmpty() == "1"
            if (isAES) {
                val ivs ="YOUR_AES_IV_16B_"
                val key ="YOUR_AES_KEY_16B"
                try {
                    val bytes = EncryptUtils.decryptBase64AES(
                        result?.toByteArray()?: "".toByteArray(),
                        key.toByteArray(),
                        "AES/CBC/PKCS5Padding",
                        ivs.toByteArray()
                    )
                    body?.close()
                    result = String(bytes, Charsets.UTF_8)
                } catch (e: Exception) {
                    // 解密失败时按原文返回
                    result = String(result?.toByteArray()?: "".toByteArray(), Charsets.UTF_8)
                }
            } else {
                result = String(result?.toByteArray()?: "".toByteArray(), Charsets.UTF_8)
            }

            // The body was consumed by string() above, so a new one is built. It is always
            // labelled as UTF-8 plain text, whatever the original content type, and a null body
            // becomes an empty string.
            val responseBody = ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), result?: "")
            response.newBuilder().body(responseBody).build()
        } else {
            response
        }
    }
}
