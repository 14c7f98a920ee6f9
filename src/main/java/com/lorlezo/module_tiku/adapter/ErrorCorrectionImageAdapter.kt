/*
 * Loads each image URL into the item's RoundedImageView through Glide with the shared default
 * options. When the full list holds more than three images, each cell is first squared to the
 * smaller of the given width minus its end margin and 107dp.
 */
package com.lorlezo.module_tiku.adapter

import androidx.core.view.marginEnd

import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.math.min

class ErrorCorrectionImageAdapter(private val imgList: MutableList<String>, private val itemImageW: Int, layoutResId: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The check reads the whole list handed in, not the bound item, so every cell in one strip
        // gets the same size; with three or fewer images the layout's own size stands.
        if (imgList.size > 3) {
            val params = holder.itemView.layoutParams
            val minWidth = min(itemImageW - holder.itemView.marginEnd,
                SizeUtils.dp2px(107f)
            )
            params.width = minWidth
            params.height = minWidth
            holder.itemView.layoutParams = params
        }
        // The cast needs the item layout's root view to be a RoundedImageView.
        GlideApp.with(holder.itemView)
            .load(item)
            .apply(GlideHelp.defaultOptions())
            .into(holder.itemView as RoundedImageView)
    }
}
