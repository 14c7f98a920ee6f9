package com.lorlezo.lib_model.help

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.lorlezo.lib_model.bean.tiku.ImgViewBean
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Picture preview entry points used by lists; they hand over to ImageShowUtils.
 */
object ConvertImgUtils {

    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).build()
    }

    fun showPreviewImg(context: Context?, view: View?, list: List<String>?, position: Int) {
        ImageShowUtils.showPreviewImg(context, view, list, position)
    }

    fun showPreviewImg(context: Context?, view: View?, url: String?, transBig: Boolean = true) {
        ImageShowUtils.showPreviewImg(context, view, url, transBig)
    }

    /** Preview that offers saving the pictures. */
    fun showPreviewDownImg(context: Context?, view: View?, list: List<String>?, position: Int) {
        ImageShowUtils.showPreviewImg(context, view, list, position, isDownImg = true)
    }

    /** One preview entry for [url] that opens from [view]'s place on screen; empty for a blank URL. */
    fun toImgList(view: View, url: String): List<ImgViewBean> {
        if (url.isBlank()) return emptyList()
        val bean = ImgViewBean(url)
        val bounds = Rect()
        view.getGlobalVisibleRect(bounds)
        bean.setBounds(bounds)
        return listOf(bean)
    }

    /** Preview entries for [urls], all opening from [view]'s place on screen. */
    fun toImgList(view: View, urls: List<String>): List<ImgViewBean> {
        return urls.filter { it.isNotBlank() }.flatMap { toImgList(view, it) }
    }

    /**
     * Whether the picture at [url] exists (HTTP 2xx to a HEAD request). Any failure, including a
     * call on the main thread, counts as not existing.
     */
    fun imgUrlExist(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return try {
            client.newCall(Request.Builder().url(url).head().build()).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            false
        }
    }
}
