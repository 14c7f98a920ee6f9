/*
 * Glide transformation that scales a bitmap to exactly 100 px high and scales its width by the
 * same factor.
 */
package com.lorlezo.lib_model.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Scales an image to 100 px high, keeping its aspect ratio.
 */
class ConvertH100Transformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // An image that is already 100 px high is returned unchanged, with no new bitmap.
        if (toTransform.height == HEIGHT) return toTransform
        // For example, 300×150 becomes 300 × 100 / 150 = 200 wide. A very tall, narrow image still
        // gets at least 1 px of width.
        val width = (toTransform.width * HEIGHT.toFloat() / toTransform.height).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(toTransform, width, HEIGHT, true)
    }

    /**
     * The fixed ID makes every instance share one disk-cache key. It matches equals and hashCode,
     * which also treat all instances as equal, so Glide can reuse cached results.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is ConvertH100Transformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val HEIGHT = 100
        private const val ID = "com.lorlezo.lib_model.widget.ConvertH100Transformation"
    }
}
