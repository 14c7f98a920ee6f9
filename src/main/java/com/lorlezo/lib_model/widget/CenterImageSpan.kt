/*
 * Centres any drawable on its text line. getSize stretches the line's font metrics symmetrically
 * around the font's middle to fit the drawable's height, and draw puts the drawable halfway
 * between the line's top and bottom.
 */
package com.lorlezo.lib_model.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image span drawn centred on the text line instead of on the baseline. The drawable must
 * have its bounds set.
 */
open class CenterImageSpan(drawable: Drawable, verticalAlignment: Int) : ImageSpan(drawable, verticalAlignment) {

    /**
     * The returned width is bounds.right, so the bounds must start at 0 for it to equal the
     * drawable's width. The metrics are only changed when the layout passes fm in.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val centerY = fontFm.ascent + fontHeight / 2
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
        // The example fm ascent -24, descent 8 and drawable height 20 give centerY -8, and getSize
        // reserves -18 to 2. When drawing with top 0 and bottom 32, transY is (32 - 20) / 2 = 6.
        val transY = top + (bottom - top - d.bounds.height()) / 2
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
