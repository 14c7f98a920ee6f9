/*
 * Reserves dividerHeight px after every item and paints a filled bar of one colour in that gap:
 * below each row when orientation is LinearLayoutManager.VERTICAL, to the right of each column
 * otherwise. getItemOffsets and onDraw use the same orientation test, so the bar lands exactly in
 * the reserved space.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of [dividerHeight] px between rows (or columns) of a linear list. [color] may be a
 * colour value or a colour resource id.
 */
class RecycleViewDivider(context: Context, private val orientation: Int, private val dividerHeight: Int, color: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // A valid colour resource id resolves through the context; any other int makes getColor
        // throw NotFoundException and is then used as a raw ARGB value.
        this.color = try {
            ContextCompat.getColor(context, color)
        } catch (e: Resources.NotFoundException) {
            color
        }
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This applies to every child, including the last, so a bar also follows the final item.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, dividerHeight) else outRect.set(0, 0, dividerHeight, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                // For example, child.bottom 100, bottomMargin 4 and dividerHeight 2 draw from y
                // 104 to 106, which is the inset added below the margin.
                val top = child.bottom + params.bottomMargin
                c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + dividerHeight).toFloat(), paint)
            } else {
                val left = child.right + params.rightMargin
                c.drawRect(left.toFloat(), parent.paddingTop.toFloat(), (left + dividerHeight).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
