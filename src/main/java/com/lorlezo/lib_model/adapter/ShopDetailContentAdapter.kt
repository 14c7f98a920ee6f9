/*
 * Loads each detail picture URL into its row's image view through Glide with
 * GlideHelp.fitCenterOptions(). No click or size handling is done here, so the row layout decides
 * how the pictures stack.
 */
package com.lorlezo.lib_model.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * The detail pictures of a goods item, full width one under another.
 */
class ShopDetailContentAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_shop_detail_content) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val image = holder.getView<ImageView>(R.id.iv_shop_detail_content)
        Glide.with(image).load(item).apply(GlideHelp.fitCenterOptions()).into(image)
    }
}
