package com.lorlezo.module_tiku_online.adapter.high_class

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The pictures of an assignment (the answer's or the teacher's); a tap on one (riv_z_y_img) is a
 * child click, for the preview.
 */
class HighZYImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_high_zy_img) {

    init {
        addChildClickViewIds(R.id.riv_z_y_img)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(holder.itemView).load(item).apply(GlideHelp.defaultOptions()).into(holder.getView<ImageView>(R.id.riv_z_y_img))
    }
}
