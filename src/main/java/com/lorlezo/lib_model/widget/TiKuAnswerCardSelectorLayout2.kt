/*
 * Builds a horizontal, scrollable strip of radio buttons, one per AnswerCardSelector, inside a
 * single RadioGroup that the view owns. addSelector rebuilds the strip, checks the first button,
 * and then reports later changes as the index and the title taken from the list it was given.
 * clear empties the strip, and nightModelChange passes every current button to styleSelectorRadio.
 */
package com.lorlezo.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.blankj.utilcode.util.SizeUtils

/**
 * One row of choices without a title (the first starts checked); a listener hears (position,
 * title) when the choice changes.
 */
class TiKuAnswerCardSelectorLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    class AnswerCardSelector(var title: String)

    private val group = RadioGroup(context).apply {
        orientation = RadioGroup.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = SizeUtils.dp2px(6f)
        setPadding(SizeUtils.dp2px(15f), padding, 0, padding)
    }

    init {
        isHorizontalScrollBarEnabled = false
        addView(group)
    }

    fun addSelector(list: List<AnswerCardSelector>, listener: (Int, String) -> Unit) {
        // Detached first, so that removing the old buttons and checking the first new one do not
        // reach the previous listener.
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
        list.forEach { group.addView(createSelectorRadio(context, it.title)) }
        // An empty list has no child 0, so nothing is checked.
        group.getChildAt(0)?.let { group.check(it.id) }
        // The listener is attached after that first check, so only later changes are reported.
        group.setOnCheckedChangeListener { g, checkedId ->
            val position = g.indexOfChild(g.findViewById(checkedId))
            // A checkedId that matches no child gives position -1, which is dropped rather than
            // used as a list index.
            if (position >= 0) listener(position, list[position].title)
        }
    }

    fun clear() {
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
    }

    fun nightModelChange() {
        for (i in 0 until group.childCount) {
            styleSelectorRadio(group.getChildAt(i) as RadioButton)
        }
    }
}
