package com.lorlezo.module_tiku_online.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.bean.MockaoGroupBean

/**
 * The sheets of a mock-exam group in a grid: cover and title (a header row shows its text only).
 */
class MockaoGroupAdapter : BaseQuickAdapter<MockaoGroupBean, BaseViewHolder>(R.layout.item_mockao_group) {

    override fun convert(holder: BaseViewHolder, item: MockaoGroupBean) {
        val sheet = item.t
        holder.setText(R.id.tv_title, if (item.isHeader) item.header else sheet?.sheet_title)
        val cover = holder.getView<ImageView>(R.id.iv_cover)
        holder.setGone(R.id.iv_cover, item.isHeader)
        if (sheet != null) {
            Glide.with(cover).load(sheet.img_url).apply(GlideHelp.defaultOptions()).into(cover)
        }
    }
}
