package com.lorlezo.lib_model.help

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link handling for question texts: a tap on a clickable span runs it, any other touch is left to
 * the view (so the text does not scroll or keep a selection like with LinkMovementMethod).
 */
class RTEditorMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false
        val layout = widget.layout ?: return false
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        if (x > layout.getLineWidth(line)) return false
        val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        if (links.isEmpty()) {
            Selection.removeSelection(buffer)
            return false
        }
        if (action == MotionEvent.ACTION_UP) links[0].onClick(widget)
        return true
    }

    companion object {
        private val sInstance by lazy { RTEditorMovementMethod() }

        @JvmStatic
        fun getInstance(): RTEditorMovementMethod = sInstance
    }
}
