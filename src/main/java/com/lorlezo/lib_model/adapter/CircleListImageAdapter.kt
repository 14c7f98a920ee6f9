/*
 * Binds each picture URL to a rounded image view and loads it through Glide with
 * GlideHelp.defaultOptions(). The corner radius is given in dp and converted to pixels on every
 * bind.
 */
package com.lorlezo.lib_model.adapter

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

/**
 * The pictures of a post in a grid, with corners of [radiusDp].
 */
class CircleListImageAdapter(private val radiusDp: Float) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_circle_list_image) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val image = holder.getView<RoundedImageView>(R.id.riv_circle_img)
        // The radius is converted on each bind. For example, radiusDp 4 on a screen of density 3
        // gives a 12 px corner.
        image.cornerRadius = SizeUtils.dp2px(radiusDp).toFloat()
        Glide.with(image).load(item).apply(GlideHelp.defaultOptions()).into(image)
    }
}
