/*
 * Keeps one stroke Paint for a host view and draws a rectangle inset by half the stroke width, so
 * the whole stroke lies inside the view's bounds; each setter invalidates the host.
 */
package com.lorlezo.lib_model.widget.layout

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * The border of the XUI layouts: a stroke inside the view's edge, none while the width is 0.
 */
internal class XUIBorder(private val view: View) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.TRANSPARENT
    }

    fun setWidth(width: Int) {
        paint.strokeWidth = width.toFloat()
        view.invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        if (paint.strokeWidth == 0f) {
            // Setting a color while no width is set gives a 1 dp stroke, e.g. 3 px at density 3,
            // so the color becomes visible.
            paint.strokeWidth = view.resources.displayMetrics.density
        }
        view.invalidate()
    }

    fun draw(canvas: Canvas) {
        val half = paint.strokeWidth / 2
        // A width of 0 draws nothing.
        if (half > 0) {
            canvas.drawRect(half, half, view.width - half, view.height - half, paint)
        }
    }
}
