/*
 * Draws a horizontal bar with round ends: a full-size rounded background, then a rounded
 * foreground whose width is progress divided by max of the view width. Every property setter calls
 * invalidate, so changing progress, max or either color redraws the bar.
 */
package com.lorlezo.module_tiku_online.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A flat progress bar with round ends: [progress] of [max] filled with [progressColor] over
 * [progressBackgroundColor].
 */
class RoundProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    var max: Int = 100
        set(value) {
            field = value
            invalidate()
        }
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    var progressBackgroundColor: Int = Color.LTGRAY
        set(value) {
            field = value
            invalidate()
        }
    var progressColor: Int = Color.BLUE
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // Half the height as the corner radius makes both ends semicircles whenever the bar is
        // wider than it is tall.
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = progressBackgroundColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        // Nothing is drawn over the background when max is 0 or less, which also avoids dividing
        // by zero, or when progress is 0 or less.
        if (max > 0 && progress > 0) {
            // The fraction is capped at 1, so progress above max fills the bar without overrunning
            // it; for example, progress 30 of max 120 on a 200 px view gives right = 200 × 0.25 =
            // 50.
            rect.right = width * (progress / max).coerceAtMost(1f)
            paint.color = progressColor
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }
}
