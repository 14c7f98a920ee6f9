/*
 * Binds a forum post row: the avatar through Glide with GlideHelp.userIconOptions(), then the
 * author, time, title and text as given. Only the first entry of img_url is shown as a preview
 * picture.
 */
package com.lorlezo.lib_model.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * Forum posts: author, title, text and, when the post has pictures, the first one.
 */
class ForumMutiItemAdapter : BaseQuickAdapter<ForumItemDetailBean, BaseViewHolder>(R.layout.adapter_forum_item) {
    override fun convert(holder: BaseViewHolder, item: ForumItemDetailBean) {
        val avatar = holder.getView<ImageView>(R.id.iv_forum_avatar)
        Glide.with(avatar).load(item.avatar).apply(GlideHelp.userIconOptions()).into(avatar)
        holder.setText(R.id.tv_forum_nickname, item.nickname)
        holder.setText(R.id.tv_forum_time, item.ctime)
        holder.setText(R.id.tv_forum_title, item.title)
        holder.setText(R.id.tv_forum_content, item.content)
        val firstImg = item.img_url?.firstOrNull()
        // The safe call and firstOrNull give null for a missing or empty picture list, and
        // isNullOrEmpty also catches an empty first URL. In all three cases the picture view is
        // hidden, and a recycled row that has a picture shows it again.
        holder.setGone(R.id.iv_forum_img, firstImg.isNullOrEmpty())
        if (!firstImg.isNullOrEmpty()) {
            val image = holder.getView<ImageView>(R.id.iv_forum_img)
            Glide.with(image).load(firstImg).apply(GlideHelp.circleListOneImgOptions()).into(image)
        }
    }
}
