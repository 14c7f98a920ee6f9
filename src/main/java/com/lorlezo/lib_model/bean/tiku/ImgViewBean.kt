package com.lorlezo.lib_model.bean.tiku

import android.graphics.Rect
import com.previewlibrary.enitity.IThumbViewInfo

/**
 * An image for the full-screen preview, with the on-screen bounds of the view it opens from.
 */
class ImgViewBean(private val url: String) : IThumbViewInfo {
    private var bounds: Rect? = null

    override fun getUrl(): String = url

    override fun getBounds(): Rect? = bounds

    fun setBounds(bounds: Rect) {
        this.bounds = bounds
    }
}
