/*
 * Delegates border width and color to an XUIBorder bound to this layout. It draws the border from
 * dispatchDraw after super.dispatchDraw, so the stroke lands on top of the children.
 */
package com.lorlezo.lib_model.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout with an optional border drawn over its edge (setBorderWidth / setBorderColor).
 */
class XUILinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val border = XUIBorder(this)

    fun setBorderWidth(width: Int) = border.setWidth(width)

    fun setBorderColor(color: Int) = border.setColor(color)

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        border.draw(canvas)
    }
}
