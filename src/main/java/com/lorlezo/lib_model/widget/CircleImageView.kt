/*
 * Shows an image cropped to an oval, using RoundedImageView.
 */
package com.lorlezo.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/**
 * An image shown as a circle (user pictures).
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundedImageView(context, attrs, defStyleAttr) {
    /**
     * Setting CENTER_CROP fills the oval without distortion, at the cost of trimming the edges.
     */
    init {
        isOval = true
        scaleType = ScaleType.CENTER_CROP
    }
}
