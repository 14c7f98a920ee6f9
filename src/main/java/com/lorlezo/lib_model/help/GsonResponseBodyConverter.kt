/*
 * A Retrofit converter that reads the whole response body as text. It returns the text unchanged
 * when the target type is String and otherwise parses it with Gson. Code 200 is parsed as is. Any
 * other code has its data field removed first. For code 1001, and only when
 * UserUtils.Static.isOnlyLogin() is true, it also posts an event and opens the home page with a
 * logout notice. Text that is not a JSON object yields a BaseObjectDto with code 208.
 */
package com.lorlezo.lib_model.help

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.util.UserUtils
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter
import java.io.IOException
import java.lang.reflect.Type

/**
 * 自定义Gson指定Converter
 */
class GsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type) :
    Converter<ResponseBody, T> {
    private var TAG: String = "GsonResponseBodyConverter"

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {

        //先判断是否是String类型
        val responseStr = value.string()
        // This runs before any JSON parsing, so String callers get the raw text even when it is
        // not JSON.
        if (this.type == String::class.java) {
            return responseStr as T
        }

        try {
            //处理账号下线
            val jsonObject = JSONObject(responseStr) //转成JSONObject
            if (jsonObject.optString("code") == "200") {
                return gson.fromJson(responseStr, type)
            } else {
                if (jsonObject.has("data")) {
                    // Because data is removed, non-200 responses always reach Gson without it, so
                    // any field of the target type that holds it is left unset.
                    jsonObject.remove("data")
                }
                when (jsonObject.optString("code")) {
                    "1001" -> { //下线
                        if (UserUtils.Static.isOnlyLogin()) {
                            EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                            // FLAG_ACTIVITY_NEW_TASK is needed because this navigation starts an
                            // activity from a converter, not from an Activity.
                            ARouter.getInstance().build("/app/HomePageActivity")
                                .withBundle(
                                    "jpush_json_str",
                                    Bundle().apply {
                                        putString("message", "账号下线提醒")
                                        putString("type", "1")
                                    }
                                )
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation()
                        }
                    }
                }
                return gson.fromJson(jsonObject.toString(), type)

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return BaseObjectDto<Any>("208", null, "连接失败，请稍后重试", "") as T
        }
    }

}
