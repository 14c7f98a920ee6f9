/*
 * Captures requests sent through OkhttpDefault's client, answered by a fake reply, to check their
 * sign. Runs DataEncryptInterceptorNew on a marked and an unmarked reply. Then starts TestServer
 * to see a forged sign refused and replies encrypted on the wire.
 */
package com.lorlezo.lib_model.net

import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.JsonParser
import com.lorlezo.lib_model.help.DataEncryptInterceptorNew
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lorlezo.TestServer
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TreeMap

/**
 * The rules every request rests on: the MD5 sign of OkhttpDefault, the AES reply envelope of
 * DataEncryptInterceptorNew, and the server's sign check.
 */
@RunWith(RobolectricTestRunner::class)
class NetProtocolTest {
    /**
     * Port 1 on localhost is never reached: calls to it are answered by an interceptor.
     */
    private val base = "http://127.0.0.1:1/"

    /** The app's client, with the request it sends kept and a reply of [body] instead of the network. */
    private fun clientAnswering(body: String, sent: MutableList<Request>): OkHttpClient =
        OkhttpDefault().okhttpDefault.newBuilder().addInterceptor { chain ->
            sent.add(chain.request())
            // Added after the client's own interceptors, it sees the request once they have signed
            // it, and it answers without calling proceed, so nothing goes out.
            reply(chain, body, aes = false)
        }.build()

    /**
     * Always code 200; the is_aes header set to "1" marks an encrypted body.
     */
    private fun reply(chain: Interceptor.Chain, body: String, aes: Boolean): Response =
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .apply { if (aes) header("is_aes", "1") }
            .body(ResponseBody.create(MediaType.parse("text/plain"), body)).build()

    /** sign = MD5 of the other parameters as sorted "k=v" pairs, then the bank's secret. */
    private fun expectedSign(params: Map<String, String>): String {
        // TreeMap orders the keys, e.g. app_id, app_type, from_device give
        // "app_id=…app_type=…from_device=1", then the bank secret from getSignByAppId is appended
        // and the whole string is hashed.
        val sorted = TreeMap(params.filterKeys { it != "sign" })
        return Md5Util.MD5Encode(sorted.entries.joinToString("") { "${it.key}=${it.value}" } +
                TiKuOnLineHelper.getSignByAppId(sorted["app_id"]))
    }

    @Test
    fun getsAndFormPostsAreSignedOverTheirParametersAndTheBanksSecret() {
        val sent = ArrayList<Request>()
        val client = clientAnswering("{}", sent)
        client.newCall(Request.Builder().url("${base}tiku/new_tab?app_id=westernmd_1011&app_type=zhuanshuo").build()).execute()
        client.newCall(Request.Builder().url("${base}tiku/add_answer")
            .post(FormBody.Builder().add("app_id", "westernmd_1011").add("answer", "[]").build()).build()).execute()

        val url: HttpUrl = sent[0].url()
        val query = (0 until url.querySize()).associate { url.queryParameterName(it) to url.queryParameterValue(it) }
        // The client adds from_device=1 and sign to the query it was given.
        assertEquals("1", query["from_device"])
        assertEquals(expectedSign(query), query["sign"])

        val form = sent[1].body() as FormBody
        val fields = (0 until form.size()).associate { form.name(it) to form.value(it) }
        assertEquals(expectedSign(fields), fields["sign"])
        // Changing one form value gives a different sign, so the sign covers the body fields.
        assertNotEquals(expectedSign(fields + ("answer" to "[1]")), fields["sign"])
    }

    @Test
    fun aMarkedReplyIsDecryptedAndAnUnmarkedOnePassesAsItIs() {
        val json = """{"code":"200","msg":"ok","data":"数据"}"""
        // Builds a reply the way the server encrypts one: AES/CBC/PKCS5Padding over the JSON, then
        // Base64.
        val cipher = String(EncryptUtils.encryptAES2Base64(json.toByteArray(), "YOUR_AES_KEY_16B".toByteArray(),
            "AES/CBC/PKCS5Padding", "YOUR_AES_IV_16B_".toByteArray()))
        // DataEncryptInterceptorNew is added first, so it receives the reply interceptor's
        // response and can rewrite its body before the caller reads it.
        fun through(body: String, aes: Boolean) = OkHttpClient.Builder()
            .addInterceptor(DataEncryptInterceptorNew())
            .addInterceptor { reply(it, body, aes) }.build()
            .newCall(Request.Builder().url(base).build()).execute().body()!!.string()

        assertEquals(json, through(cipher, aes = true))
        assertEquals(json, through(json, aes = false))
    }

    @Test
    fun theServerRefusesAForgedSignAndEncryptsItsReplies() {
        val server = TestServer.start()
        val path = "tiku/new_tab?app_id=westernmd_1011&app_type=zhuanshuo"
        val app = OkhttpDefault().okhttpDefault
        fun code(url: String) = JsonParser.parseString(app.newCall(Request.Builder().url(url).build()).execute()
            .body()!!.string()).asJsonObject["code"].asString

        assertEquals("200", code(server.baseUrl() + path))
        // The same path with sign=forged added gives 403 where it gave 200 without it; the app's
        // client decrypts, so code() can parse the JSON.
        assertEquals("403", code(server.baseUrl() + path + "&sign=forged"))
        // the same call through the models
        assertEquals(4, AllModelSingleton.getIiKuLineModel().getHomeTabList("zhuanshuo", "westernmd_1011", "0")
            .blockingFirst().question_tab!!.size)

        // A plain client, without the app's interceptors, sees the wire form: the is_aes mark and
        // a body that is not a JSON object.
        val raw = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path).build()).execute()
        assertEquals("1", raw.header("is_aes"))
        assertFalse(raw.body()!!.string().trimStart().startsWith("{"))
    }
}
