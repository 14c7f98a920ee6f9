/*
 * Binds image URLs into rounded image cells for the note photo strip. When the strip has more than
 * three images, each cell is made square, sized from the width passed in.
 */
package com.lorlezo.module_tiku_online.adapter

import androidx.core.view.marginEnd
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

class NotePhotoAdapter(private val imgList: List<String>, private val itemImageW: Int, itemImageLayout: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(itemImageLayout) {

    override fun convert(holder: BaseViewHolder, item: String) {

        if (imgList.size > 3) {
            val layoutParams = holder.itemView.layoutParams
            // The width passed in, minus the cell's end margin, capped at 107dp. For example,
            // 282px minus a 15px margin gives 267px, below the 321px cap at density 3.
            val imageSize = (itemImageW - holder.itemView.marginEnd).coerceAtMost(SizeUtils.dp2px(107f))
            layoutParams.width = imageSize
            layoutParams.height = imageSize
            holder.itemView.layoutParams = layoutParams
        }

        GlideApp.with(holder.itemView)
                .load(item)
                .apply(GlideHelp.defaultOptions())
                .into(holder.itemView as RoundedImageView)
    }
}
