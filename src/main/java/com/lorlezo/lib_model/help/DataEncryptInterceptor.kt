/*
 * An OkHttp interceptor that AES/CBC-encrypts outgoing parameters and decrypts the bodies of 200
 * responses. For GET, the whole query string is encrypted into one "ceb816" parameter, and user_id
 * is added again in clear. Other methods are read as form bodies: their fields are sorted by name,
 * serialized to JSON, encrypted into "ceb816", and sent with user_id. proceed() then replaces a
 * 200 body with its decrypted text. Encryption errors are printed and the request goes out
 * unchanged.
 */
package com.lorlezo.lib_model.help

import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.nio.charset.Charset
import java.util.TreeMap

class DataEncryptInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.method() == "GET") {
            var httpUrl = request.url()
            val query = httpUrl.query()
            // A missing or empty user_id is sent as "0".
            val userID = httpUrl.queryParameter("user_id")?.takeIf { it != "" } ?: "0"
            if (query != null) {
                try {
                    var base64 = EncryptUtils.encryptAES2Base64(query.toByteArray(charset("utf-8")), "YOUR_AES_KEY_16B".toByteArray(charset("utf-8")), "AES/CBC/PKCS5Padding", "YOUR_AES_KEY_16B".toByteArray(charset("utf-8")))
                    var url = httpUrl.url().toString()
                    // The URL is rebuilt only when text follows "?". The part before it becomes
                    // the base, and every original query parameter is replaced.
                    if (url.contains("?") && url.split("?").size > 1) {
                        httpUrl = HttpUrl.get(url.split("?")[0])
                        httpUrl = httpUrl.newBuilder().addQueryParameter("ceb816", String(base64, Charset.forName("utf-8")))
                                .addQueryParameter("user_id",userID)
                                .build()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // If encryption threw, httpUrl is still the original, so the request is unchanged.
            request = request.newBuilder().url(httpUrl).build()

            return proceed(chain.proceed(request))
        } else {
            var body = request.body() as FormBody
            val size = body.size()
            var userID = "0"
            // If user_id appears more than once, the last value wins.
            for (i in 0 until size) {
                if (body.name(i) == "user_id") {
                    userID = body.value(i)
                }
            }
            try {
                val builder = FormBody.Builder()
                val size1 = body.size()
                // TreeMap orders the keys, so the JSON field order does not depend on form order.
                // Duplicate names keep only their last value.
                val map = TreeMap<String, String>()
                for (i in 0 until size1) {
                    map[body.name(i)] = body.value(i)
                }
                val bodyStr = Gson().toJson(map)
                val base64 = EncryptUtils.encryptAES2Base64(bodyStr.toByteArray(charset("utf-8")), "YOUR_AES_KEY_16B".toByteArray(charset("utf-8")), "AES/CBC/PKCS5Padding", "YOUR_AES_KEY_16B".toByteArray(charset("utf-8")))
                builder.add("ceb816", String(base64, Charset.forName("utf-8")))
                builder.add("user_id", userID)
                body = builder.build()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // post() sets the method to POST whatever the original method was.
            request = request.newBuilder().post(body).build()

            return proceed(chain.proceed(request))
        }
    }

    private fun proceed(r: Response): Response {
        var response: Response = r
        var str: String? = null
        try {
            // Responses with any code other than 200 are returned untouched.
            if (response.code() == 200) {
                val body = response.body()
                // string() consumes the body, so the raw text is kept in str to rebuild the body
                // if decryption fails.
                str = body!!.string()
                val base64 = EncryptUtils.decryptBase64AES(str.toByteArray(charset("utf-8")), "YOUR_AES_KEY_16B".toByteArray(charset("utf-8")), "AES/CBC/PKCS5Padding", "YOUR_AES_KEY_16B".toByteArray(charset("utf-8")))

                body.close()

                // The decrypted text is always labeled text/plain UTF-8, whatever the server's
                // content type was.
                val responseBody = ResponseBody.create(
                        MediaType.parse("text/plain; charset=utf-8"),
                        String(base64, Charset.forName("utf-8"))
                )
                response = response.newBuilder().body(responseBody).build()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // When str is null, the body was never read, and the response is returned as it came.
            if (str != null) {
                response = response.newBuilder().body(ResponseBody.create(response.body()?.contentType(), str)).build()
            }
        }
        return response
    }

}
