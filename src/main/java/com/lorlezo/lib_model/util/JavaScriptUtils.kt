package com.lorlezo.lib_model.util

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.ActivityUtils
import com.lorlezo.lib_model.help.ImageShowUtils
import org.json.JSONObject

/**
 * Targets of the "android" JavaScript interface of the forum web pages. The page calls them on a
 * binder thread, so the work is posted to the main thread and runs on the top activity.
 */
object JavaScriptUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The page reports a tapped picture: either a JSON object {"list": [urls], "index": n} or a
     * single picture URL. The pictures open in the preview.
     */
    fun imgGet(data: String?) {
        if (data.isNullOrEmpty()) return
        val (list, index) = try {
            val json = JSONObject(data)
            val array = json.optJSONArray("list")
            val urls = (0 until (array?.length() ?: 0)).map { array!!.optString(it) }
            urls to json.optInt("index", 0)
        } catch (e: Exception) {
            listOf(data) to 0
        }
        mainHandler.post {
            val activity = ActivityUtils.getTopActivity() ?: return@post
            ImageShowUtils.showPreviewImg(activity, activity.window.decorView, list, index)
        }
    }

    /** The page asks to open a link: app deep links and web pages go through ADJumpUtils. */
    fun getJumpUrl(data: String?) {
        if (data.isNullOrEmpty()) return
        mainHandler.post {
            val activity = ActivityUtils.getTopActivity() ?: return@post
            val type = if (data.startsWith("http://") || data.startsWith("https://")) "2" else "1"
            ADJumpUtils.jumpActivityNew(data, type, activity)
        }
    }
}
