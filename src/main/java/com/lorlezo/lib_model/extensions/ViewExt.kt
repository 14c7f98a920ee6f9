/*
 * Extension functions for Android views: chainable setup helpers, visibility toggles, debounced
 * click handling, auto-sized grid layouts, status/action bar offsets and a card entry animation.
 * Debouncing keeps its state on the view itself through two tags, the delay and the time of the
 * last click, which clickEnable reads and updates on every tap. withTrigger, click,
 * clickWithTrigger and clickWithTrack all share that state, so a delay set by one applies to the
 * others. The grid helpers build a GridLayoutManager whose column count comes from the available
 * width.
 */
package com.lorlezo.lib_model.extensions

import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.library.adapter.base.BaseQuickAdapter

import java.util.HashMap

/**
 * 设置防抖间隔
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    // Stored in a view tag and read at tap time, so this can be chained before or after click.
    triggerDelay = delay
    return this
}

/**
 * Only alpha changes: 0.5 in night mode, 1 otherwise, so calling it again after a mode switch
 * restores the view.
 */
fun <T : View> T.applyNightMode(): T {
    if (NightModeUtil.isNightMode()) {
        this.alpha = 0.5F
    } else {
        this.alpha = 1F
    }
    return this
}

fun <T : View> T.applyClickScale(): T {
    ClickUtils.applyPressedViewScale(this, -0.2F)
    return this
}

fun <T : View> T.applyClickAlpha(): T {
    ClickUtils.applyPressedBgDark(this)
    return this
}

/**
 * With no delay set, triggerDelay reads -1, so every tap passes until withTrigger or
 * clickWithTrigger stores one.
 */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener {
    if (clickEnable()) {
        block(it as T)
    }
}

//----------------------------------View显示和隐藏----------------------------------\\

/**
 * 隐藏View，状态为[View.GONE]
 */
fun <T :View> T.gone() {
    visibility = View.GONE
}

/**
 * 显示View，状态为[View.VISIBLE]
 */
fun <T :View> T.visible() {
    visibility = View.VISIBLE
}

/*隐藏View，状态为[View.INVISIBLE]*/
fun <T :View> T.inVisible() {
    visibility = View.INVISIBLE
}

fun <T :View> T.setVisibleOrGone(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * The text is replaced only when showing; hiding keeps the old text.
 */
fun <T :TextView> T.setVisible(isVisible: Boolean, text:String) {
    if (isVisible) {
        this.text = text
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

//---------------------------------View防抖点击----------------------------------------\\

/**
 * 防抖点击
 */
fun <T : View> T.clickWithTrigger(time: Long = 300, listener: (T) -> Unit) {
    // This overwrites any delay set earlier by withTrigger, because both use the same tag.
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            listener(it as T)
        }
    }
}

private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(TAG_KEY) != null) getTag(TAG_KEY) as Long else 0
    set(value) {
        setTag(TAG_KEY, value)
    }

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(TAG_KEY_TIME) != null) getTag(TAG_KEY_TIME) as Long else -1
    set(value) {
        setTag(TAG_KEY_TIME, value)
    }

private fun <T : View> T.clickEnable(): Boolean {
    var flag = false
    val currentClickTime = System.currentTimeMillis()
    // Accepted when the time since the last recorded tap is at least the delay.
    flag = currentClickTime - triggerLastTime >= triggerDelay
    // Updated even when the tap is rejected, so steady tapping extends the lockout. With a 600 ms
    // delay, taps at 1000, 1400 and 1900 go: accepted, rejected (400), rejected (500, counted from
    // 1400).
    triggerLastTime = currentClickTime
    return flag
}

fun <T : View> T.clickWithTrack(eventName: String, time: Long = 600, block: (T) -> Unit) {
    // Same as clickWithTrigger, but with a 600 ms default delay instead of 300.
    clickWithTrigger(time) {
        block(it)
    }
}

fun <T : View> T.clickWithTrack(eventName: String, trackMap: HashMap<String, String>, time: Long = 600, block: (T) -> Unit) {
    clickWithTrigger(time) {
        block(it)
    }
}

private const val TAG_KEY = 1123460103
private const val TAG_KEY_TIME = 1123461123

fun RecyclerView.gridAutoFit80(): RecyclerView {
    //自适应每行个数
    val screenWidthDp = getWindowWidthPx(context)
    // Columns are the width from getWindowWidthPx divided by dp2px(60, context). For example, 1080
    // / 180 gives 6.
    var mRowNumber = screenWidthDp / dp2px(60, context)
    // Integer division gives 0 when the cell is wider than the width, so fall back to 6 columns.
    if (mRowNumber <= 0) {
        mRowNumber = 6
    }
    val layoutManager = GridLayoutManager(context, mRowNumber)
    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Only a BaseQuickAdapter with empty data counts as empty. Any other adapter, or none,
            // gives null == 0, which is false.
            val emptyFlag = (adapter as? BaseQuickAdapter<*, *>)?.data?.size == 0
            return if (emptyFlag) {
                // Lets the single item shown for empty data fill the whole row.
                layoutManager.spanCount
            } else {
                1
            }
        }
    }
    this.layoutManager = layoutManager
    return this
}

fun RecyclerView.gridAutoFit74(leftMargin: Float, rightMargin: Float): RecyclerView {
    //自适应每行个数
    val screenWidthDp = getWindowWidthPx(context)-SizeUtils.dp2px(leftMargin)-SizeUtils.dp2px(rightMargin)
    var mRowNumber = screenWidthDp / dp2px(74, context)
    if (mRowNumber <= 0) {
        mRowNumber = 6
    }
    val layoutManager = GridLayoutManager(context, mRowNumber)
    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val emptyFlag = (adapter as? BaseQuickAdapter<*, *>)?.data?.size == 0
            return if (emptyFlag) {
                layoutManager.spanCount
            } else {
                1
            }
        }
    }
    this.layoutManager = layoutManager
    return this
}

fun RecyclerView.gridAutoFit60(leftMargin: Float, rightMargin: Float): RecyclerView {
    //自适应每行个数
    val screenWidthDp = getWindowWidthPx(context)-SizeUtils.dp2px(leftMargin)-SizeUtils.dp2px(rightMargin)
    // Same as gridAutoFit74, but with a 60-unit cell.
    var mRowNumber = screenWidthDp / dp2px(60, context)
    if (mRowNumber <= 0) {
        mRowNumber = 6
    }
    val layoutManager = GridLayoutManager(context, mRowNumber)
    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val emptyFlag = (adapter as? BaseQuickAdapter<*, *>)?.data?.size == 0
            return if (emptyFlag) {
                layoutManager.spanCount
            } else {
                1
            }
        }
    }
    this.layoutManager = layoutManager
    return this
}

fun View.topMarginStatusBarHeight() {
    this.layoutParams?.run {
        when (this) {
            is RelativeLayout.LayoutParams -> {
                // Adds to the existing margin, so calling this twice offsets the view twice.
                // Layout params other than RelativeLayout and LinearLayout are left unchanged.
                topMargin += BarUtils.getStatusBarHeight()
            }
            is LinearLayout.LayoutParams -> {
                topMargin += BarUtils.getStatusBarHeight()
            }
        }
    }
}


fun View.topNewMarginStatusBarHeight() {
    this.layoutParams?.run {
        when (this) {
            is RelativeLayout.LayoutParams -> {
                // Assigns rather than adds, so repeated calls give the same margin, but any
                // earlier top margin is lost.
                topMargin = BarUtils.getStatusBarHeight()
            }
            is LinearLayout.LayoutParams -> {
                topMargin = BarUtils.getStatusBarHeight()
            }
        }
    }
}

fun View.topNewMarginStatusActionBarHeight() {
    this.layoutParams?.run {
        when (this) {
            is RelativeLayout.LayoutParams -> {
                topMargin = BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight()
            }
            is LinearLayout.LayoutParams -> {
                topMargin = BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight()
            }
        }
    }
}

fun View.topNewMarginStatusActionBarHeight(px: Int) {
    this.layoutParams?.run {
        when (this) {
            is RelativeLayout.LayoutParams -> {
                // Unlike the overload without px, this also handles CollapsingToolbarLayout
                // params.
                topMargin = BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight() + px
            }
            is LinearLayout.LayoutParams -> {
                topMargin = BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight() + px
            }
            is CollapsingToolbarLayout.LayoutParams -> {
                topMargin = BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight() + px
            }
        }
    }
}

fun View.topNewMarginStatusBarHeight(px: Int) {
    this.layoutParams?.run {
        when (this) {
            is RelativeLayout.LayoutParams -> {
                topMargin = BarUtils.getStatusBarHeight()  + px
            }
            is LinearLayout.LayoutParams -> {
                topMargin = BarUtils.getStatusBarHeight()  + px
            }
            is CollapsingToolbarLayout.LayoutParams -> {
                topMargin = BarUtils.getStatusBarHeight()  + px
            }
        }
    }
}

fun View.topNewPaddingStatusActionBarHeight() {
    // Keeps the left, right and bottom padding and replaces only the top.
    setPadding(paddingLeft, BarUtils.getStatusBarHeight()+BarUtils.getActionBarHeight(), paddingRight, paddingBottom)
}

fun View.topNewPaddingStatusBarHeight() {
    setPadding(paddingLeft, BarUtils.getStatusBarHeight(), paddingRight, paddingBottom)
}

fun View.addStatusActionBarHeight(tempHeight: Float) {
    this.layoutParams?.run {
        // The height is the tempHeight in dp plus both bar heights in px. For example, 50 dp at
        // density 3 with bars of 72 and 168 gives 150 + 240 = 390 px.
        height = SizeUtils.dp2px(tempHeight) + BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight()
    }
}

fun View.cardExpandedAnim() {
    val mHiddenAction = AlphaAnimation(0f, 1f) //透明度动画效果
    mHiddenAction.duration = 500 //时间持续半秒
    // Starts 100 px below the final position and moves up to it while fading in over the same 500
    // ms.
    val lp = TranslateAnimation(0f, 0f, 100f, 0f) //平移动画效果
    lp.duration = 500 //时间持续半秒
    lp.interpolator = BounceInterpolator() //设置一个弹球的效果(中间会有弹动)
    val animationSet = AnimationSet(true) //组合效果
    animationSet.addAnimation(mHiddenAction)
    animationSet.addAnimation(lp)
    startAnimation(animationSet)
}
