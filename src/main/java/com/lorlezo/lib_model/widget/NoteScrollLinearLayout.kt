package com.lorlezo.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout

/**
 * The panel of a bottom dialog: dragged down by more than a quarter of its height it asks to be
 * dismissed, otherwise it slides back.
 */
class NoteScrollLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    /** Runs when the panel is dragged far enough down; also set through setDismissLis. */
    @set:JvmName("putDismissLis")
    var dismissLis: (() -> Unit)? = null

    fun setDismissLis(listener: () -> Unit) {
        dismissLis = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> downY = ev.rawY
            MotionEvent.ACTION_MOVE -> if (ev.rawY - downY > touchSlop) return true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                return true
            }
            MotionEvent.ACTION_MOVE -> translationY = (event.rawY - downY).coerceAtLeast(0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (translationY > height / 4f) {
                    translationY = 0f
                    dismissLis?.invoke()
                } else {
                    animate().translationY(0f).setDuration(150).start()
                }
            }
        }
        return true
    }
}
