/*
 * Adds a space px gap below every item except the last in adapter order, and fills each gap with
 * one colour across the child's own width.
 */
package com.lorlezo.lib_model.help

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A [space] px gap in [color] between the rows of a vertical list (none after the last row). */
class RecyclerDecorationHelper(private val space: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // With 5 items, last is 4, so positions 0 to 3 get space; NO_POSITION (-1) and an empty or
        // missing adapter get none.
        outRect.set(0, 0, 0, if (position in 0 until last) space else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // This skips exactly the children that getItemOffsets gave no gap, so nothing is
            // painted outside reserved space.
            if (position < 0 || position >= (parent.adapter?.itemCount ?: 0) - 1) continue
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + space).toFloat(), paint)
        }
    }
}
