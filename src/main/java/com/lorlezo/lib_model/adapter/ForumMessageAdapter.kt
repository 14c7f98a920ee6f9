/*
 * Binds each message item's title, content and ctime, exactly as the bean carries them, into the
 * three text views of its row; nothing is formatted here.
 */
package com.lorlezo.lib_model.adapter

import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * The user's messages: title, text and time.
 */
class ForumMessageAdapter : BaseQuickAdapter<HomeMessageItemBean, BaseViewHolder>(R.layout.adapter_forum_message) {
    override fun convert(holder: BaseViewHolder, item: HomeMessageItemBean) {
        holder.setText(R.id.tv_message_title, item.title)
        holder.setText(R.id.tv_message_content, item.content)
        holder.setText(R.id.tv_message_time, item.ctime)
    }
}
