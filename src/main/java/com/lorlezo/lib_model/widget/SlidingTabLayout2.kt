/*
 * Draws a scrolling strip of title TextViews kept in step with a ViewPager2. setViewPager builds
 * one tab per title and registers a page callback. A tab tap or a page swipe sets current,
 * restyles the titles and scrolls the chosen tab toward the centre. onDraw paints a rounded
 * underline under the current tab, and each style setter reruns updateTabStyles so a change shows
 * at once.
 */
package com.lorlezo.lib_model.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A scrolling row of tab titles bound to a ViewPager2, with an underline under the current tab.
 * Title colours and sizes (px) differ for the current tab.
 */
class SlidingTabLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Holds one TextView per title; child index equals tab position, and every lookup here relies
     * on that.
     */
    private val tabsContainer = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorWidth = SizeUtils.dp2px(16f)
    private val indicatorHeight = SizeUtils.dp2px(3f)
    private var viewPager: ViewPager2? = null
    private var current = 0
    private var selectColor = Color.parseColor("#000000")
    private var unselectColor = Color.parseColor("#666666")
    /**
     * Sizes are held in px; the defaults are converted from sp when the view is built, and
     * setTextsize takes px directly.
     */
    private var unselectSize = SizeUtils.sp2px(15f)
    private var selectSize = SizeUtils.sp2px(17f)
    /**
     * Null means the underline uses the selected title colour.
     */
    private var indicatorColor: Int? = null
    /**
     * Page changes made on the pager itself, such as swipes, reach the strip here and keep current
     * in step.
     */
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            current = position
            updateTabStyles()
            scrollToCurrentTab()
        }
    }

    init {
        // fillViewport stretches the tab container to the strip's width when the titles are
        // narrower. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default,
        // and the underline is drawn there.
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        addView(tabsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    val tabCount: Int
        get() = tabsContainer.childCount

    var currentTab: Int
        get() = current
        set(value) = setCurrentTab(value, true)

    fun setViewPager(viewPager: ViewPager2, titles: Array<String>) {
        // Unregistering from the previous pager first stops an old pager from still moving this
        // strip after a rebind.
        this.viewPager?.unregisterOnPageChangeCallback(pageCallback)
        this.viewPager = viewPager
        tabsContainer.removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                val padding = SizeUtils.dp2px(10f)
                setPadding(padding, 0, padding, 0)
                // Each tab captures its own index, so tapping it selects that page with a smooth
                // scroll.
                setOnClickListener { setCurrentTab(index, true) }
            }
            tabsContainer.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        // The pager's page is clamped into the title range: a pager at page 5 with 3 titles gives
        // 2. With no titles the range is 0..0, and lookups then find no child.
        current = viewPager.currentItem.coerceIn(0, (titles.size - 1).coerceAtLeast(0))
        viewPager.registerOnPageChangeCallback(pageCallback)
        updateTabStyles()
    }

    fun setCurrentTab(position: Int, smoothScroll: Boolean = true) {
        // Out-of-range positions are ignored, including any call made before setViewPager adds
        // tabs.
        if (position < 0 || position >= tabCount) return
        current = position
        viewPager?.setCurrentItem(position, smoothScroll)
        updateTabStyles()
        scrollToCurrentTab()
    }

    /**
     * Selects the tab even when the pager already shows that page (restyles and scrolls).
     */
    fun setCurrentTabForce(position: Int, smoothScroll: Boolean) {
        setCurrentTab(position, smoothScroll)
    }

    fun scrollToCurrentTab() {
        val tab = tabsContainer.getChildAt(current) ?: return
        // Centres the tab in the strip. A tab at left 400 and 100 px wide in a 300 px strip
        // scrolls to 450 - 150 = 300; a negative target clamps to 0.
        smoothScrollTo((tab.left + tab.width / 2 - width / 2).coerceAtLeast(0), 0)
    }

    fun getTitleView(position: Int): TextView? = tabsContainer.getChildAt(position) as? TextView

    /**
     * True when the titles fill the strip to its end (they are wider than the view).
     */
    val isShowToEnd: Boolean
        get() = tabsContainer.width > width - paddingLeft - paddingRight

    /**
     * Shows the picture at [url] beside the title of tab [position], before it when [isLeft].
     */
    fun showRightImg(position: Int, url: String?, isLeft: Boolean) {
        val tab = getTitleView(position) ?: return
        val size = SizeUtils.dp2px(16f)
        // Glide ties the load to the tab view and asks for a 16 dp square.
        Glide.with(tab).load(url).into(object : CustomTarget<Drawable>(size, size) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // setCompoundDrawables draws with the bounds already on the drawable, so they must
                // be set here.
                resource.setBounds(0, 0, size, size)
                if (isLeft) tab.setCompoundDrawables(resource, null, null, null)
                else tab.setCompoundDrawables(null, null, resource, null)
            }

            // When Glide clears the load, all compound images are removed so the tab does not keep
            // a released drawable.
            override fun onLoadCleared(placeholder: Drawable?) {
                tab.setCompoundDrawables(null, null, null, null)
            }
        })
    }

    /**
     * The underline colour; until set it follows the current title colour.
     */
    fun setIndicatorColor(color: Int) {
        indicatorColor = color
        invalidate()
    }

    fun setTextSelectColor(color: Int) {
        selectColor = color
        updateTabStyles()
    }

    fun setTextUnselectColor(color: Int) {
        unselectColor = color
        updateTabStyles()
    }

    /**
     * Title sizes in px: the other tabs, the current tab.
     */
    fun setTextsize(unselectSizePx: Int, selectSizePx: Int) {
        unselectSize = unselectSizePx
        selectSize = selectSizePx
        updateTabStyles()
    }

    fun changeGroupLeftPadding(padding: Float) {
        // Only the left padding changes; the right padding is kept, and top and bottom are reset
        // to 0.
        tabsContainer.setPadding(padding.toInt(), 0, tabsContainer.paddingRight, 0)
    }

    private fun updateTabStyles() {
        for (i in 0 until tabCount) {
            val tab = getTitleView(i) ?: continue
            val selected = i == current
            tab.setTextColor(if (selected) selectColor else unselectColor)
            // COMPLEX_UNIT_PX is needed because the sizes are already px; the plain setTextSize
            // would read them as sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, (if (selected) selectSize else unselectSize).toFloat())
        }
        // invalidate redraws the underline, which follows current.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabsContainer.getChildAt(current) ?: return
        indicatorPaint.color = indicatorColor ?: selectColor
        // Tab positions are relative to the container, so the container's left is added. For
        // example, a tab at 40 px that is 100 px wide, with a 48 px bar, puts the bar at 40 + 26 =
        // 66.
        val left = tabsContainer.left + tab.left + (tab.width - indicatorWidth) / 2f
        // The bar ends 2 dp above the bottom edge, and a radius of half its height gives it fully
        // round ends.
        val bottom = height.toFloat() - SizeUtils.dp2px(2f)
        canvas.drawRoundRect(left, bottom - indicatorHeight, left + indicatorWidth, bottom,
                indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint)
    }
}
