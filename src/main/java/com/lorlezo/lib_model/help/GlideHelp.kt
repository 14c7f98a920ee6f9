package com.lorlezo.lib_model.help

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.blankj.utilcode.util.SizeUtils

/**
 * Shared Glide request options. The placeholder and error images are a plain light grey, which
 * reads well in both day and night themes.
 */
object GlideHelp {

    private fun placeholder() = ColorDrawable(Color.parseColor("#EAEAEA"))

    private fun base(): RequestOptions = RequestOptions()
        .placeholder(placeholder())
        .error(placeholder())
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

    fun defaultOptions(): RequestOptions = base().centerCrop()

    /** As [defaultOptions] but always fetched again (pictures that change under the same URL). */
    fun defaultNoCacheOptions(): RequestOptions = defaultOptions()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)

    /** Keeps the whole picture at its proportions, without cropping. */
    fun defaultFixOptions(): RequestOptions = base().fitCenter()

    fun fitCenterOptions(): RequestOptions = base().fitCenter()

    fun fitCenterOptionsWithoutPlace(): RequestOptions = RequestOptions().fitCenter()

    /** Round avatars. */
    fun userIconOptions(): RequestOptions = base().circleCrop()

    fun roundedCornersOptions(): RequestOptions = base().transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(6f)))

    /** The single picture of a forum post, with rounded corners. */
    fun circleListOneImgOptions(): RequestOptions = base().transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(8f)))

    /** Small app/bank labels. */
    fun appLabelOptions(): RequestOptions = base().fitCenter()

    /** Cover of a case video. */
    fun caseVideoDefault(): RequestOptions = base().transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
}
