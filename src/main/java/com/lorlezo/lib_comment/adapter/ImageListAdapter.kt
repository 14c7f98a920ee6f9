/*
 * Binds a list of image URLs to image cells, loading each one with Glide into a RoundedImageView.
 * When the list has more than three images, each cell is first resized to a square whose side is
 * the given width minus the cell's end margin. With three or fewer, the cell keeps the size set by
 * its layout.
 */
package com.lorlezo.lib_comment.adapter

import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.help.GlideHelp
import com.makeramen.roundedimageview.RoundedImageView

/**
 * imgList is used only for its size; the rows come from the adapter's own data, and array is the
 * item layout resource handed to BaseQuickAdapter.
 */
class ImageListAdapter(private val imgList: List<String>, private val itemImageW: Int, array: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(array) {
    override fun convert(holder: BaseViewHolder, item: String) {

        // With more than three images each cell becomes a square, capped at 107dp
        if (this.imgList.size > 3) {
            val layoutParams = holder.itemView.layoutParams
            // Example: with itemImageW of 120px and an end margin of 10px, the side is min(110,
            // dp2px(107)), which on a 2x screen is min(110, 214) = 110px.
            layoutParams.height = Math.min(
                itemImageW - ((holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    MarginLayoutParamsCompat.getMarginEnd(it)
                } ?: 0), SizeUtils.dp2px(107F))
            layoutParams.width = layoutParams.height
            holder.itemView.layoutParams = layoutParams
        }
        // The item layout's root view must be a RoundedImageView, or this cast throws.
        GlideApp.with(holder.itemView).load(item).apply(GlideHelp.defaultOptions()).into(
            holder.itemView as RoundedImageView
        )
    }
}
