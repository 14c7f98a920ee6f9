/*
 * Fills one adapter_forum_my_comment row for both my-comment adapters, so the two lists look and
 * behave the same. The adapters put their callbacks in its public properties and call bind from
 * convert. The un-collect action arrives as a per-call lambda, because each adapter wraps its own
 * row type around it. Each optional callback is read when its view is tapped, not when the row is
 * bound, so setting it later still takes effect.
 */
package com.lorlezo.module_forum.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.module_forum.R

/**
 * A row of the user's own or collected forum comments (adapter_forum_my_comment): who wrote it,
 * what, its likes, and the actions on it. Own comments can be edited and deleted, collected ones
 * un-collected.
 */
internal class MyCommentRowBinder(private val explosionField: ExplosionField) {
    var toUserHome: ((ForumCommentBean) -> Unit)? = null
    var digg: ((ForumCommentBean) -> Unit)? = null
    var reply: ((ForumCommentBean) -> Unit)? = null
    var delete: ((ForumCommentBean) -> Unit)? = null
    var edit: ((ForumCommentBean) -> Unit)? = null
    var toCircle: ((circleId: String, commentId: String) -> Unit)? = null

    /**
     * The row's mode comes from isColl. The layout's view ids must exist, or getView finds nothing
     * to bind.
     */
    fun bind(helper: BaseViewHolder, bean: ForumCommentBean, isColl: Boolean, cancelColl: (View) -> Unit) {
        val avatar = helper.getView<ImageView>(R.id.iv_my_c_avatar)
        Glide.with(avatar).load(bean.avatar).apply(GlideHelp.userIconOptions()).into(avatar)
        avatar.clickWithTrigger { toUserHome?.invoke(bean) }
        helper.setText(R.id.tv_my_c_name, bean.nickname)
        helper.setText(R.id.tv_my_c_time, bean.ctime)
        helper.setText(R.id.tv_my_c_content, bean.content)
        helper.setText(R.id.tv_my_c_digg_num, bean.digg_count)
        val diggIcon = helper.getView<ImageView>(R.id.iv_my_c_digg)
        diggIcon.setImageResource(if (bean.is_digg() == "1") R.drawable.icon_zan_red else R.drawable.icon_zan_gray)
        helper.getView<View>(R.id.ll_my_c_digg).clickWithTrigger {
            // Only a like (is_digg() not "1") explodes the icon. The digg callback runs for likes
            // and unlikes alike, and the icon and count change only when the row is bound again.
            if (bean.is_digg() != "1") explosionField.explode(diggIcon)
            digg?.invoke(bean)
        }
        helper.getView<View>(R.id.tv_my_c_reply).clickWithTrigger { reply?.invoke(bean) }
        // Passes circle_id first and comment_id second, in the order that toCircle declares.
        helper.getView<View>(R.id.tv_my_c_circle).clickWithTrigger { toCircle?.invoke(bean.circle_id, bean.comment_id) }
        // With isColl false, edit and delete are shown and the collect icon is hidden; with isColl
        // true it is the reverse. Click handlers are attached to all three either way, and a gone
        // view gets no taps.
        helper.setGone(R.id.tv_my_c_edit, !isColl)
        helper.setGone(R.id.tv_my_c_delete, !isColl)
        helper.setGone(R.id.iv_my_c_coll, isColl)
        helper.getView<View>(R.id.tv_my_c_edit).clickWithTrigger { edit?.invoke(bean) }
        helper.getView<View>(R.id.tv_my_c_delete).clickWithTrigger { delete?.invoke(bean) }
        // it is the tapped collect icon, passed on to the adapter's lambda.
        helper.getView<View>(R.id.iv_my_c_coll).clickWithTrigger { cancelColl(it) }
    }
}
