/*
 * Binds each question sheet to a row: its cover from img_url, loaded by Glide with
 * GlideHelp.roundedCornersOptions(), and its sheet_title. Unlike most adapters here, it uses the
 * com.chad.library adapter and holder.
 */
package com.lorlezo.lib_model.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetMoreBean
import com.lorlezo.lib_model.help.GlideHelp

/**
 * Question sheets as cover pictures with their titles.
 */
class ItemSheetPicAdapter : BaseQuickAdapter<TiKuQuestionSheetMoreBean, BaseViewHolder>(R.layout.item_sheet_pic) {
    override fun convert(helper: BaseViewHolder, item: TiKuQuestionSheetMoreBean) {
        val cover = helper.getView<ImageView>(R.id.iv_sheet_pic)
        Glide.with(cover).load(item.img_url).apply(GlideHelp.roundedCornersOptions()).into(cover)
        helper.setText(R.id.tv_sheet_pic_title, item.sheet_title)
    }
}
