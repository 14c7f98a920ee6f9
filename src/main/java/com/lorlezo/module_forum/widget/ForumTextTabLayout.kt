/*
 * Shows a horizontal row of TextView tabs built from a list of titles. currentTab drives the look:
 * every change restyles all children, so the selected tab gets the select colour on a rounded fill
 * and the others the unselected colour with no background. Clicks update currentTab and then
 * notify the listener, and each colour setter restyles the tabs at once.
 */
package com.lorlezo.module_forum.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * A row of text tabs; the selected one is drawn on a rounded indicator in the select colour.
 */
class ForumTextTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var tabSelectListener: OnTabSelectListener? = null
    private var selectTextColor = Color.parseColor("#3982F7")
    private var unselectTextColor = Color.parseColor("#666666")
    private var indicatorFillColor = Color.parseColor("#E6F0FF")

    /**
     * There is no range check: an index past the last tab leaves no tab styled as selected.
     */
    var currentTab = 0
        set(value) {
            field = value
            updateTabs()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setNewData(titles: ArrayList<String>) {
        removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context)
            tab.text = title
            tab.textSize = 14f
            tab.gravity = Gravity.CENTER
            tab.setPadding(SizeUtils.dp2px(12f), SizeUtils.dp2px(4f), SizeUtils.dp2px(12f), SizeUtils.dp2px(4f))
            tab.setOnClickListener {
                // Tapping the selected tab only reports a reselect. Tapping another tab sets
                // currentTab before the listener runs, so the listener sees the new index.
                if (index == currentTab) {
                    tabSelectListener?.onTabReselect(index)
                } else {
                    currentTab = index
                    tabSelectListener?.onTabSelect(index)
                }
            }
            addView(tab, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                rightMargin = SizeUtils.dp2px(8f)
            })
        }
        // The selection survives a rebuild while it is in range; otherwise it falls back to 0
        // through the setter, which restyles. For example, 3 titles with currentTab 4 gives 0, and
        // an empty list gives 0 with no tabs.
        if (currentTab >= titles.size) currentTab = 0 else updateTabs()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        tabSelectListener = listener
    }

    fun setIndicatorColor(color: Int) {
        indicatorFillColor = color
        updateTabs()
    }

    fun setTextSelectColor(color: Int) {
        selectTextColor = color
        updateTabs()
    }

    fun setTextUnselectColor(color: Int) {
        unselectTextColor = color
        updateTabs()
    }

    private fun updateTabs() {
        for (i in 0 until childCount) {
            // Every child is cast to TextView, which holds because setNewData adds only TextViews.
            val tab = getChildAt(i) as TextView
            val selected = i == currentTab
            tab.setTextColor(if (selected) selectTextColor else unselectTextColor)
            // Each call makes a new drawable with 14dp corners for the selected tab.
            tab.background = if (selected) GradientDrawable().apply {
                setColor(indicatorFillColor)
                cornerRadius = SizeUtils.dp2px(14f).toFloat()
            } else null
        }
    }
}
