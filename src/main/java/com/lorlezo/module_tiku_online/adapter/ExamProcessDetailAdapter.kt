/*
 * Binds a mixed list of PinnedHeaderEntity rows, where itemType picks the layout and the runtime
 * type of the data picks the binding. An ItemTKExamDetailsBean is a step, a ForumCommentBean is a
 * comment with its replies, and anything else is the sort header, whose data holds the current
 * order string. The adapter only forwards taps to the lambdas set through its setters and leaves
 * all data changes to the screen. When a listener is unset, its tap does nothing.
 */
package com.lorlezo.module_tiku_online.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.tiku.ItemTKExamDetailsBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.presenter.ExamProcessDetailPresenter
import com.wind.me.xskinloader.SkinManager

/**
 * The exam-process page: the steps (the first with the registration check), the comment section
 * header with its sort order, and the comments with their replies. Taps go to the listeners the
 * screen sets; a like bursts through [explosionField].
 */
class ExamProcessDetailAdapter(private val explosionField: ExplosionField) :
    BaseQuickAdapter<PinnedHeaderEntity<Any>, BaseViewHolder>(R.layout.item_exam_process_step) {

    private var testRegistrationClick: (() -> Unit)? = null
    private var toUserHome: ((ForumCommentBean) -> Unit)? = null
    private var toReply: ((ForumCommentBean, ForumCommentBean) -> Unit)? = null
    private var diggComment: ((ForumCommentBean) -> Unit)? = null
    private var orderListener: ((String) -> Unit)? = null
    private var showMenu: ((ForumCommentBean, ForumCommentBean, Int, Int) -> Unit)? = null

    fun setTestRegistrationClickLis(lis: () -> Unit) {
        testRegistrationClick = lis
    }

    fun setToUserHomeListener(lis: (ForumCommentBean) -> Unit) {
        toUserHome = lis
    }

    fun setToReplyListener(lis: (bean: ForumCommentBean, replyBean: ForumCommentBean) -> Unit) {
        toReply = lis
    }

    fun setDiggCommentListener(lis: (ForumCommentBean) -> Unit) {
        diggComment = lis
    }

    fun setOrderListener(lis: (String) -> Unit) {
        orderListener = lis
    }

    /**
     * [lis] gets the comment, the tapped comment or reply, the row's adapter position and the
     * reply's index (-1 for the comment itself).
     */
    fun setShowMenuListener(lis: (bean: ForumCommentBean, item: ForumCommentBean, parentIndex: Int, childIndex: Int) -> Unit) {
        showMenu = lis
    }

    /**
     * The view type is each entity's itemType, which must be TYPE_STEP, TYPE_COMMENT or
     * TYPE_HEADER to get its own layout; any other value falls back to the step layout.
     */
    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = createBaseViewHolder(parent, when (viewType) {
        TYPE_COMMENT -> R.layout.item_exam_process_comment
        TYPE_HEADER -> R.layout.item_exam_process_header
        else -> R.layout.item_exam_process_step
    })

    /**
     * The layout was chosen by itemType but the binding by the data's class, so the two must
     * agree, or the binding looks for views the inflated layout lacks.
     */
    override fun convert(holder: BaseViewHolder, item: PinnedHeaderEntity<Any>) {
        when (val data = item.data) {
            is ItemTKExamDetailsBean -> {
                holder.setText(R.id.tv_step_title, data.title)
                holder.setText(R.id.tv_step_content, data.content)
                // The registration button shows only on the step at data index 0, which is found
                // by subtracting the header views from the adapter position.
                val first = holder.adapterPosition - headerLayoutCount == 0
                holder.setGone(R.id.tv_test_registration, !first)
                holder.getView<View>(R.id.tv_test_registration).clickWithTrigger { testRegistrationClick?.invoke() }
            }
            is ForumCommentBean -> bindComment(holder, data)
            else -> {
                // A header with no String data is treated as sorted by newest.
                val order = data as? String ?: ExamProcessDetailPresenter.ORDER_NEW
                val newView = holder.getView<TextView>(R.id.tv_order_new)
                val hotView = holder.getView<TextView>(R.id.tv_order_hot)
                // The active order is blue and the other grey; tapping either one reports its
                // order, even the one already active.
                SkinManager.get().setTextViewColor(newView, if (order == ExamProcessDetailPresenter.ORDER_NEW) R.color.blue_3982f7 else R.color.gray_999999)
                SkinManager.get().setTextViewColor(hotView, if (order == ExamProcessDetailPresenter.ORDER_HOT) R.color.blue_3982f7 else R.color.gray_999999)
                newView.clickWithTrigger { orderListener?.invoke(ExamProcessDetailPresenter.ORDER_NEW) }
                hotView.clickWithTrigger { orderListener?.invoke(ExamProcessDetailPresenter.ORDER_HOT) }
            }
        }
    }

    private fun bindComment(holder: BaseViewHolder, bean: ForumCommentBean) {
        holder.setText(R.id.tv_nickname, bean.nickname)
        holder.setText(R.id.tv_content, bean.content)
        holder.setText(R.id.tv_digg, bean.digg_count ?: "0")
        SkinManager.get().setTextViewColor(holder.getView(R.id.tv_digg), if (bean.is_digg == "1") R.color.blue_3982f7 else R.color.gray_999999)
        holder.getView<View>(R.id.tv_nickname).clickWithTrigger { toUserHome?.invoke(bean) }
        // Replying to the comment itself passes it twice, as both the thread and the target.
        holder.getView<View>(R.id.tv_reply).clickWithTrigger { toReply?.invoke(bean, bean) }
        val digg = holder.getView<View>(R.id.tv_digg)
        // The burst plays before the listener is called, whatever is_digg is.
        digg.clickWithTrigger {
            explosionField.explode(digg)
            diggComment?.invoke(bean)
        }
        holder.itemView.setOnLongClickListener {
            // The position is read at long-press time, not at bind time, so it reflects any moves
            // since binding; -1 marks the comment itself.
            showMenu?.invoke(bean, bean, holder.adapterPosition, -1)
            true
        }
        val replies = holder.getView<LinearLayout>(R.id.ll_replies)
        // Reply views are rebuilt on each bind because holders are recycled between comments.
        replies.removeAllViews()
        bean.reply_comment?.forEachIndexed { index, reply ->
            val row = LayoutInflater.from(replies.context).inflate(R.layout.item_exam_process_reply, replies, false) as TextView
            // Each reply reads "nickname：content", with any missing part shown as empty.
            row.text = "${reply.nickname ?: ""}：${reply.content ?: ""}"
            row.clickWithTrigger { toReply?.invoke(bean, reply) }
            row.setOnLongClickListener {
                showMenu?.invoke(bean, reply, holder.adapterPosition, index)
                true
            }
            replies.addView(row)
        }
        // The reply block is hidden when there are no replies, which includes a null
        // reply_comment.
        replies.visibility = if (replies.childCount > 0) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * These values must match the itemType the screen gives each PinnedHeaderEntity.
         */
        const val TYPE_STEP = 0
        const val TYPE_COMMENT = 1
        const val TYPE_HEADER = 2
    }
}
