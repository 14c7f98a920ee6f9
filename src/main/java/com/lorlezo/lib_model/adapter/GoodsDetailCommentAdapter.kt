/*
 * Binds one buyer comment per row: the avatar through Glide with GlideHelp.userIconOptions(), then
 * nickname, time and text. The flag set by setFromType chooses between a three-line cap on the
 * text and no cap.
 */
package com.lorlezo.lib_model.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.find.GoodsAppraiseNewDataItemData
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * Buyers' comments on a goods page. On the detail page (fromType true) a comment shows at most
 * three lines.
 */
class GoodsDetailCommentAdapter :
    BaseQuickAdapter<GoodsAppraiseNewDataItemData, BaseViewHolder>(R.layout.adapter_goods_detail_comment) {
    private var fromDetail = false

    fun setFromType(fromDetail: Boolean) {
        this.fromDetail = fromDetail
    }

    override fun convert(holder: BaseViewHolder, item: GoodsAppraiseNewDataItemData) {
        val avatar = holder.getView<ImageView>(R.id.iv_comment_avatar)
        Glide.with(avatar).load(item.avatar).apply(GlideHelp.userIconOptions()).into(avatar)
        holder.setText(R.id.tv_comment_nickname, item.nickname)
        holder.setText(R.id.tv_comment_time, item.ctime)
        holder.setText(R.id.tv_comment_content, item.content)
        // maxLines is set in both branches so a recycled row never keeps the other mode's limit,
        // and Int.MAX_VALUE lifts the cap. Call setFromType before binding, because rows already
        // shown keep their old cap until they are bound again.
        holder.getView<android.widget.TextView>(R.id.tv_comment_content).maxLines = if (fromDetail) 3 else Int.MAX_VALUE
    }
}
