/*
 * Lets code recolour the bar behind the segments by replacing the view's background with a filled
 * rectangle with rounded corners.
 */
package com.lorlezo.lib_model.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.SegmentTabLayout

/**
 * A SegmentTabLayout whose bar colour can be changed from code.
 */
class SegmentTabLayout1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SegmentTabLayout(context, attrs, defStyleAttr) {

    fun setBarColor(color: Int) {
        // Each call drops whatever background was there before, including one from layout XML; the
        // corners are always 4 dp.
        background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = SizeUtils.dp2px(4f).toFloat()
        }
    }
}
