package com.lorlezo.lib_model.util

import android.graphics.Bitmap

object BitMapUtil {

    /**
     * Scales [bitmap] to [toWidth] keeping its aspect ratio, then keeps the top [toHeight] pixels
     * (or the whole image when it is shorter).
     */
    fun getImageFitTop(bitmap: Bitmap, toWidth: Int, toHeight: Int): Bitmap {
        if (toWidth <= 0 || toHeight <= 0 || bitmap.width <= 0) {
            return bitmap
        }
        val scaledHeight = Math.max(1, (bitmap.height.toLong() * toWidth / bitmap.width).toInt())
        val scaled = Bitmap.createScaledBitmap(bitmap, toWidth, scaledHeight, true)
        return Bitmap.createBitmap(scaled, 0, 0, toWidth, Math.min(toHeight, scaledHeight))
    }
}
