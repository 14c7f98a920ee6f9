/*
 * Rotates through one line of text per open group, switching every three seconds.
 */
package com.lorlezo.module_find.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import android.widget.ViewFlipper
import com.lorlezo.lib_model.bean.course.GroupMemberBean
import com.lorlezo.module_find.R

/**
 * The group-buy notice over a goods page: the open groups in turn, one line each.
 */
class GroupBuyTipsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    init {
        flipInterval = 3000
    }

    fun setData(list: List<GroupMemberBean>) {
        // Stopping and clearing first means each call to setData replaces the lines instead of
        // adding to them.
        stopFlipping()
        removeAllViews()
        list.forEach { bean ->
            addView(TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                textSize = 12f
                setTextColor(context.resources.getColor(R.color.white_ffffff))
                // A missing nickname shows an empty name, and a missing need_num shows 0.
                text = "${bean.nickname ?: ""}正在拼团，还差${bean.need_num ?: "0"}人"
            })
        }
        // No line or a single line stays still; flipping starts only with two or more lines.
        if (childCount > 1) {
            startFlipping()
        }
    }
}
