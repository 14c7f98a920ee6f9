package com.lorlezo.lib_model.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout with an optional border drawn over its edge (setBorderWidth / setBorderColor).
 */
class XUIRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val border = XUIBorder(this)

    fun setBorderWidth(width: Int) = border.setWidth(width)

    fun setBorderColor(color: Int) = border.setColor(color)

    /**
     * The side whose corners stay square (0 none, 1 top, 2 right, 3 bottom, 4 left). This layout
     * draws no corner radius, so all its corners are square already; the side is only kept.
     */
    private var hideRadiusSide = 0

    fun setHideRadiusSide(side: Int) {
        hideRadiusSide = side
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        border.draw(canvas)
    }
}
