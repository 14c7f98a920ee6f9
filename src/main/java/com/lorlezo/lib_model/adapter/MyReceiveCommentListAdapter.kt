package com.lorlezo.lib_model.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * Comments received: sender, text and time, with the like state and count ("赞 3", "已赞 4") and the
 * reply count ("回复 2") that the screen makes tappable. A tap on the sender's picture opens his
 * home page (PersonalHomeClick, in MyReceiveCommentAdapter.kt).
 */
class MyReceiveCommentAdapter :
    BaseQuickAdapter<PraiseOrCommentMsgBean, BaseViewHolder>(R.layout.adapter_my_receive_comment) {
    override fun convert(holder: BaseViewHolder, item: PraiseOrCommentMsgBean) {
        val avatar = holder.getView<ImageView>(R.id.iv_receive_avatar)
        Glide.with(avatar).load(item.avatar).apply(GlideHelp.userIconOptions()).into(avatar)
        avatar.clickWithTrigger { PersonalHomeClick(item, this@MyReceiveCommentAdapter).invoke() }
        holder.setText(R.id.tv_receive_nickname, item.nickname)
        holder.setText(R.id.tv_receive_content, item.content)
        holder.setText(R.id.tv_receive_time, item.ctime)
        val digg = if (item.is_digg() == "1") "已赞" else "赞"
        holder.setText(R.id.tv_receive_digg, "$digg ${item.digg_count.checkNullOrEmptyReturn0()}")
        holder.setText(R.id.tv_receive_reply, "回复 ${item.reply_num.checkNullOrEmptyReturn0()}")
    }
}
