/*
 * A drag is told apart from a tap by touch slop measured from the down point, with down, last
 * position and the dragging flag shared by the intercept and touch handlers. Until movement passes
 * the slop, children and the normal press handling see the gesture as usual. Once it passes,
 * onTouchEvent moves the view by the raw finger movement since the last event. On release it
 * cancels the press so no click fires, then animates the view to the left or right edge.
 */
package com.lorlezo.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout

/**
 * A floating button the user can drag; when let go it moves to the nearer side of its parent.
 * A touch that does not move is a click.
 */
open class AttachButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var lastRawX = 0f
    private var lastRawY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                lastRawX = ev.rawX
                lastRawY = ev.rawY
                dragging = false
            }
            // Returning true here hands the rest of the gesture to onTouchEvent once the finger
            // has moved past the slop.
            MotionEvent.ACTION_MOVE -> if (isDrag(ev)) return true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val parentView = parent as? View ?: return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                lastRawX = event.rawX
                lastRawY = event.rawY
                dragging = false
                super.onTouchEvent(event)
                // Returning true keeps the rest of the gesture coming here.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Once dragging starts it stays on until the finger lifts, even if the finger
                // returns near the down point.
                if (dragging || isDrag(event)) {
                    dragging = true
                    // The range is [0, parent width - width]; the floor at 0 keeps coerceIn's
                    // range valid when the view is wider than its parent. With parent 1080, width
                    // 120, x 1000 and a +100 move, x becomes 960.
                    x = (x + event.rawX - lastRawX).coerceIn(0f, (parentView.width - width).toFloat().coerceAtLeast(0f))
                    y = (y + event.rawY - lastRawY).coerceIn(0f, (parentView.height - height).toFloat().coerceAtLeast(0f))
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    val cancel = MotionEvent.obtain(event)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    // A cancel copy ends the press state so a drag does not count as a click.
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                    // The edge is chosen by centre: x 300 and width 120 give centre 360, under
                    // 540, so it goes to 0.
                    val toX = if (x + width / 2 < parentView.width / 2) 0f else (parentView.width - width).toFloat()
                    animate().x(toX).setDuration(200).start()
                    return true
                }
            }
        }
        // A release without a drag reaches the default handling, which performs the click.
        return super.onTouchEvent(event)
    }

    private fun isDrag(event: MotionEvent): Boolean =
            Math.abs(event.rawX - downRawX) > touchSlop || Math.abs(event.rawY - downRawY) > touchSlop
}
