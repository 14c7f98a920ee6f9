/*
 * Binds each praise message. The avatar is loaded with user-icon options, and nickname, time and
 * content are set as plain text. Only the avatar handles taps. Each tap builds a
 * GoToPersonalHomeClick from the item and the adapter's context and invokes it at once.
 */
package com.lorlezo.module_my.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_my.R

/**
 * Likes received: who liked, when, and the liked text. A tap on the sender's picture opens his
 * home page ([GoToPersonalHomeClick]).
 */
class MyReceivedPraiseAdapter :
    BaseQuickAdapter<PraiseOrCommentMsgBean, BaseViewHolder>(R.layout.adapter_my_received_praise) {
    override fun convert(holder: BaseViewHolder, item: PraiseOrCommentMsgBean) {
        val avatar = holder.getView<ImageView>(R.id.iv_praise_avatar)
        // Glide.with(avatar) ties the load to the view, so a recycled row's earlier image request
        // is replaced.
        Glide.with(avatar).load(item.avatar).apply(GlideHelp.userIconOptions()).into(avatar)
        // A new GoToPersonalHomeClick is built on every tap, from the item bound at that time.
        avatar.clickWithTrigger { GoToPersonalHomeClick(item, context).invoke() }
        holder.setText(R.id.tv_praise_nickname, item.nickname)
        holder.setText(R.id.tv_praise_time, item.ctime)
        holder.setText(R.id.tv_praise_content, item.content)
    }
}
