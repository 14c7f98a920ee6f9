package com.lorlezo.lib_model.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.wind.me.xskinloader.SkinManager

/**
 * Colours and drawables of the active skin, for views that draw themselves.
 */
object SkinManagerUtils {

    @JvmStatic
    fun getColor(context: Context, resId: Int): Int {
        return SkinManager.get().getColor(resId)
    }

    @JvmStatic
    fun getDrawable(context: Context?, resId: Int): Drawable? {
        return SkinManager.get().getDrawable(resId)
    }
}
