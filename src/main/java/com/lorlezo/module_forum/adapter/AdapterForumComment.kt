/*
 * Binds the comment list of a detail page from PinnedHeaderEntity rows. A type 1 row is the sort
 * header: a tap flips its bean's orderType between "hot" and "ctime" and reports the new value.
 * Every other row is a comment, with its replies inflated as lines into a nested layout. Taps and
 * long presses only go out through the stored listeners and change nothing here, apart from the
 * header's order and the like explosion, so the host changes the data and asks for a rebind. A
 * comment counts as liked when is_digg() returns "1".
 */
package com.lorlezo.module_forum.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.module_forum.R

/**
 * The comments under a post or an experience: a sort header row, then one row per comment with
 * its replies. A tap on the like icon explodes it in [explosionField].
 */
class AdapterForumComment(private val explosionField: ExplosionField) :
    BaseMultiItemQuickAdapter<PinnedHeaderEntity<ForumCommentBean>, BaseViewHolder>(null) {

    /** The author of the post; the author's comments get a badge. */
    var authorId: String = ""

    /**
     * All listeners are optional; a tap or long press with none set does nothing.
     */
    private var toUserHomeListener: ((ForumCommentBean) -> Unit)? = null
    private var toReplyListener: ((PinnedHeaderEntity<ForumCommentBean>, ForumCommentBean) -> Unit)? = null
    private var diggCommentListener: ((ForumCommentBean) -> Unit)? = null
    private var orderListener: ((String) -> Unit)? = null
    private var showMenuListener: ((PinnedHeaderEntity<ForumCommentBean>, ForumCommentBean, Int, Int) -> Unit)? = null

    init {
        addItemType(1, R.layout.adapter_forum_comment_order)
        addItemType(2, R.layout.adapter_forum_comment)
    }

    fun setToUserHomeListener(listener: (ForumCommentBean) -> Unit) {
        toUserHomeListener = listener
    }

    fun setToReplyListener(listener: (PinnedHeaderEntity<ForumCommentBean>, ForumCommentBean) -> Unit) {
        toReplyListener = listener
    }

    fun setDiggCommentListener(listener: (ForumCommentBean) -> Unit) {
        diggCommentListener = listener
    }

    fun setOrderListener(listener: (String) -> Unit) {
        orderListener = listener
    }

    /** Gets the row, the comment or reply, the row's adapter position and the reply index (-1 for the comment). */
    fun setShowMenuListener(listener: (PinnedHeaderEntity<ForumCommentBean>, ForumCommentBean, Int, Int) -> Unit) {
        showMenuListener = listener
    }

    /**
     * Inserts at a data index, but notifyItemInserted works in adapter positions, so the header
     * count is added. When the list held nothing before, the whole list is refreshed instead. For
     * example, the first insert leaves size 1 and calls notifyDataSetChanged.
     */
    fun addData(position: Int, row: PinnedHeaderEntity<ForumCommentBean>) {
        data.add(position, row)
        if (data.size == 1) notifyDataSetChanged() else notifyItemInserted(position + headerLayoutCount)
    }

    override fun convert(helper: BaseViewHolder, item: PinnedHeaderEntity<ForumCommentBean>) {
        if (item.itemType == 1) convertOrder(helper, item.data) else convertComment(helper, item)
    }

    private fun convertOrder(helper: BaseViewHolder, header: ForumCommentBean) {
        val order = helper.getView<TextView>(R.id.tv_forum_comment_order)
        order.text = if (header.orderType == "hot") "按热度排序" else "按时间排序"
        order.clickWithTrigger {
            // Changes the header bean itself, so the next bind shows the new label. "hot" becomes
            // "ctime", and "ctime" or any other value becomes "hot".
            header.orderType = if (header.orderType == "hot") "ctime" else "hot"
            orderListener?.invoke(header.orderType)
        }
        // The empty hint is visible while isShowEmpty() is true and gone otherwise.
        helper.setGone(R.id.tv_forum_comment_empty, header.isShowEmpty())
    }

    private fun convertComment(helper: BaseViewHolder, row: PinnedHeaderEntity<ForumCommentBean>) {
        val bean = row.data
        val avatar = helper.getView<ImageView>(R.id.iv_forum_comment_avatar)
        Glide.with(avatar).load(bean.avatar).apply(GlideHelp.userIconOptions()).into(avatar)
        avatar.clickWithTrigger { toUserHomeListener?.invoke(bean) }
        helper.setText(R.id.tv_forum_comment_name, bean.nickname)
        // The badge needs a non-empty authorId, so with the default "" no row gets it, even one
        // whose big_user_id is also empty.
        helper.setGone(R.id.tv_forum_comment_author, authorId.isNotEmpty() && bean.big_user_id == authorId)
        helper.setText(R.id.tv_forum_comment_time, bean.ctime)
        helper.setText(R.id.tv_forum_comment_content, bean.content)
        helper.setText(R.id.tv_forum_comment_digg_num, bean.digg_count)
        val diggIcon = helper.getView<ImageView>(R.id.iv_forum_comment_digg)
        diggIcon.setImageResource(if (bean.is_digg() == "1") R.drawable.icon_zan_red else R.drawable.icon_zan_gray)
        helper.getView<View>(R.id.ll_forum_comment_digg).clickWithTrigger {
            // The icon explodes only on a like, not on an unlike. The listener runs in both cases,
            // and the icon image changes only when the row is bound again.
            if (bean.is_digg() != "1") explosionField.explode(diggIcon)
            diggCommentListener?.invoke(bean)
        }
        // A tap on the row replies to the top-level comment. A tap on a reply line passes that
        // reply, with the same parent row.
        helper.itemView.setOnClickListener { toReplyListener?.invoke(row, bean) }
        helper.itemView.setOnLongClickListener {
            // adapterPosition is read at the moment of the press, so rows inserted after binding
            // don't make it stale. The reply index -1 marks the top-level comment.
            showMenuListener?.invoke(row, bean, helper.adapterPosition, -1)
            true
        }
        val replies = helper.getView<LinearLayout>(R.id.ll_forum_comment_replies)
        // A recycled holder still has the previous comment's reply lines, so they are removed
        // before the current ones are added.
        replies.removeAllViews()
        // A null reply_comment counts as no replies. The index is the reply's place in that list
        // and is what the menu listener receives.
        bean.reply_comment.orEmpty().forEachIndexed { index, reply ->
            val line = LayoutInflater.from(replies.context).inflate(R.layout.adapter_forum_comment_reply, replies, false) as TextView
            line.text = "${reply.nickname}：${reply.content}"
            line.setOnClickListener { toReplyListener?.invoke(row, reply) }
            line.setOnLongClickListener {
                showMenuListener?.invoke(row, reply, helper.adapterPosition, index)
                true
            }
            replies.addView(line)
        }
        // The reply box is visible only when at least one reply line was added.
        helper.setGone(R.id.ll_forum_comment_replies, replies.childCount > 0)
    }
}
