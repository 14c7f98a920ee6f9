package com.lorlezo.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/**
 * The draft board's frame: every touch goes to the listener first; what it takes (returns true)
 * does not reach the children.
 */
class QDrawRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var touchLis: ((MotionEvent) -> Boolean)? = null

    fun setOnTouchLis(listener: (MotionEvent) -> Boolean) {
        touchLis = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (touchLis?.invoke(ev) == true) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }
}
