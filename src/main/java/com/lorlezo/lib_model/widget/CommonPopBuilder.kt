package com.lorlezo.lib_model.widget

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * The options shared by the builders of the app's popup windows (CouponPopWindow,
 * ShopSureAddressWindow, PopShopBuyListBuilder): layout, size, background, outside touch, the
 * dimming of the activity while shown, animation, and a hook on the content view.
 */
abstract class CommonPopBuilder<B : CommonPopBuilder<B>> {
    protected var layoutId = 0
    private var background: Drawable? = null
    private var width = ViewGroup.LayoutParams.MATCH_PARENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var outsideTouchable = true
    private var darkEnable = false
    private var darkAlpha = 0.6f
    private var animationStyle = 0
    private var viewClick: ((PopupWindow, View, Int) -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    private fun self(): B = this as B

    fun setView(layoutId: Int): B = self().also { this.layoutId = layoutId }

    fun setBackgroundDrawable(drawable: Drawable?): B = self().also { background = drawable }

    fun setSize(width: Int, height: Int): B = self().also {
        this.width = width
        this.height = height
    }

    fun setOutsideTouchable(touchable: Boolean): B = self().also { outsideTouchable = touchable }

    fun setBackgroundDarkEnable(enable: Boolean): B = self().also { darkEnable = enable }

    /**
     * The alpha of the activity behind the popup while it is shown (with setBackgroundDarkEnable).
     */
    fun setBackgroundAlpha(alpha: Float): B = self().also { darkAlpha = alpha }

    fun setAnimationStyle(style: Int): B = self().also { animationStyle = style }

    /**
     * Called once with the popup, its content view and the layout id, to wire the views.
     */
    fun setViewOnClickListener(listener: (PopupWindow, View, Int) -> Unit): B = self().also { viewClick = listener }

    /**
     * Applies the options to [pop] with [contentView]. The dimming starts now (the popup is shown
     * right after building) and ends when it is dismissed.
     */
    protected fun setUp(pop: PopupWindow, activity: Activity, contentView: View) {
        pop.contentView = contentView
        pop.width = width
        pop.height = height
        pop.isFocusable = true
        pop.setBackgroundDrawable(background)
        pop.isOutsideTouchable = outsideTouchable
        if (animationStyle != 0) {
            pop.animationStyle = animationStyle
        }
        if (darkEnable) {
            setWindowAlpha(activity, darkAlpha)
            pop.setOnDismissListener { setWindowAlpha(activity, 1f) }
        }
        viewClick?.invoke(pop, contentView, layoutId)
    }

    private fun setWindowAlpha(activity: Activity, alpha: Float) {
        val params = activity.window.attributes
        params.alpha = alpha
        activity.window.attributes = params
    }
}
