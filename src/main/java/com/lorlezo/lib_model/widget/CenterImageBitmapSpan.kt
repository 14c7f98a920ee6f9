/*
 * Draws a bitmap as an inline image that sits centred on the text line rather than on the
 * baseline. getSize reserves line height for the image around the font's middle, and draw then
 * places the image in the middle of the line it was given.
 */
package com.lorlezo.lib_model.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

/**
 * A bitmap span drawn centred on the text line.
 */
class CenterImageBitmapSpan(context: Context, bitmap: Bitmap, verticalAlignment: Int) :
    ImageSpan(context, bitmap, verticalAlignment) {

    /**
     * The width comes from drawable.bounds, which ImageSpan sets from the bitmap's size. Worked
     * example: with font ascent -28 and descent 7, the code computes centerY = -28 + 35 / 2 = -11.
     * For a 40 px image, ascent becomes -31 and descent becomes 9, so the line grows to hold it.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val centerY = fontFm.ascent + (fontFm.descent - fontFm.ascent) / 2
            fm.ascent = centerY - rect.height() / 2
            fm.top = fm.ascent
            fm.descent = centerY + rect.height() / 2
            fm.bottom = fm.descent
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        canvas.save()
        // This centres the image in the line box. For example, with top 0, bottom 50 and an image
        // 40 px high, the offset is (50 - 40) / 2 = 5.
        canvas.translate(x, (top + (bottom - top - d.bounds.height()) / 2).toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
