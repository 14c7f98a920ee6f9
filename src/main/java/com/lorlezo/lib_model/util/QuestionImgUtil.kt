package com.lorlezo.lib_model.util

import android.content.Context
import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

/**
 * Question texts mark pictures with "<img>" placeholders; the n-th placeholder stands for the n-th
 * entry of the question's image list.
 */
object QuestionImgUtil {

    private const val PLACEHOLDER = "<img>"

    /**
     * Maps the start index of each placeholder in [text] to its picture URL. Placeholders beyond
     * the end of [imgs] are left out.
     */
    fun getImageMap(text: String?, imgs: List<String>?): HashMap<Int, String> {
        val map = HashMap<Int, String>()
        if (text.isNullOrEmpty() || imgs.isNullOrEmpty()) return map
        var index = text.indexOf(PLACEHOLDER)
        var n = 0
        while (index >= 0 && n < imgs.size) {
            map[index] = imgs[n++]
            index = text.indexOf(PLACEHOLDER, index + PLACEHOLDER.length)
        }
        return map
    }

    /**
     * Puts each loaded picture of [bitmaps] over its placeholder in [spanBuilder], scaled down to
     * [maxWidth] when wider. Placeholders whose picture has not loaded yet stay as they are.
     */
    fun formatText(
        context: Context,
        text: String,
        spanBuilder: SpannableStringBuilder,
        bitmaps: Map<Int, Bitmap>,
        imgs: Map<Int, String>,
        maxWidth: Int
    ): SpannableStringBuilder {
        for (start in imgs.keys) {
            val bitmap = bitmaps[start] ?: continue
            if (!text.startsWith(PLACEHOLDER, start)) continue
            val span = ImageSpan(context, scaleToWidth(bitmap, maxWidth))
            spanBuilder.setSpan(span, start, start + PLACEHOLDER.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spanBuilder
    }

    private fun scaleToWidth(bitmap: Bitmap, maxWidth: Int): Bitmap {
        if (maxWidth <= 0 || bitmap.width <= maxWidth) return bitmap
        val height = Math.max(1, (bitmap.height.toLong() * maxWidth / bitmap.width).toInt())
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true)
    }
}
