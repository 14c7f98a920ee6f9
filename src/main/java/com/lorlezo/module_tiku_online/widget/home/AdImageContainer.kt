package com.lorlezo.module_tiku_online.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.extensions.loadGifOrOtherNoAnimate
import com.makeramen.roundedimageview.RoundedImageView

/**
 * One image slot of the home grid ads: the ad image filling the slot, and an optional label image
 * (e.g. "new", "hot") in its top end corner.
 */
class AdImageContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = RoundedImageView(context)
    private val labelView = ImageView(context)

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.cornerRadius = SizeUtils.dp2px(4f).toFloat()
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        labelView.visibility = GONE
        addView(labelView, LayoutParams(LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(16f), Gravity.TOP or Gravity.END))
    }

    fun load(url: String) {
        imageView.loadGifOrOtherNoAnimate(url)
    }

    fun setLabel(url: String) {
        labelView.visibility = VISIBLE
        labelView.loadGifOrOtherNoAnimate(url)
    }
}
