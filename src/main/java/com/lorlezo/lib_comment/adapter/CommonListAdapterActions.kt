package com.lorlezo.lib_comment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.explosionfield.SharedPreferencesCommentMoreUtil

/*
 * Click handlers and the image strip of CommonListAdapter's rows. The row is rebound after a
 * state change, so its labels follow the item.
 */

/**
 * A tap on the "hot" section header opens the hot comment list.
 */
internal fun headerClickListener(entity: PinnedHeaderEntity<Any>?, adapter: CommonListAdapter) {
    if (entity?.pinnedTag == "hot") {
        adapter.toHotCommentLis?.invoke()
    }
}

/**
 * The thumbnails of a comment: square cells of [imgWidth] px, bound from [layoutId] whose root is
 * the image view.
 */
internal fun imagePreviewAdapter(
    imgList: MutableList<String>,
    imgWidth: Int,
    @LayoutRes layoutId: Int
): BaseQuickAdapter<String, BaseViewHolder> =
    object : BaseQuickAdapter<String, BaseViewHolder>(layoutId, imgList) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            val imageView = helper.itemView as ImageView
            imageView.layoutParams.width = imgWidth
            imageView.layoutParams.height = imgWidth
            GlideApp.with(imageView).load(item).apply(GlideHelp.defaultOptions()).into(imageView)
        }
    }

/**
 * "More replies" expands the whole reply thread of the entity's parent comment.
 */
internal fun replyMoreClickListener(entity: PinnedHeaderEntity<Any>?, adapter: CommonListAdapter) {
    entity ?: return
    SharedPreferencesCommentMoreUtil.getInstance().putValue(entity.parentId, entity.parentId)
    adapter.notifyDataSetChanged()
}

/**
 * A tap beside the thumbnails opens the preview at the first image.
 */
internal fun contentImgClickAction(holder: BaseViewHolder) {
    holder.getView<RecyclerView>(R.id.rv_user_comment_img)?.getChildAt(0)?.performClick()
}

/**
 * "查看全部"/"收起" on a comment.
 */
internal fun contentLookClickAction(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder) {
    item.isShowAllCommentContent = !item.isShowAllCommentContent
    adapter.notifyItemChanged(holder.adapterPosition)
}

/**
 * "查看全部"/"收起" on a reply.
 */
internal fun replyLookClickAction(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder) {
    contentLookClickAction(item, adapter, holder)
}

/**
 * Agree on a comment: the state flips at once, then the listener sends it.
 */
internal fun diggClickAction(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder) {
    toggleDigg(item, adapter, holder, R.id.tv_adapter_digg_count)
}

internal fun opposClickAction(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder) {
    toggleOppos(item, adapter, holder)
}

/**
 * Collect on a comment; [collView] is the tapped view, for the collect animation.
 */
internal fun collClickAction(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder, collView: View) {
    toggleColl(item, adapter, holder, collView)
}

internal fun replyDiggClickAction(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder) {
    toggleDigg(item, adapter, holder, R.id.tv_reply_item_digg_count)
}

internal fun replyOpposClickAction(item: CommentListItemBean, holder: BaseViewHolder, adapter: CommonListAdapter) {
    toggleOppos(item, adapter, holder)
}

internal fun replyCollClickAction(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder) {
    toggleColl(item, adapter, holder, holder.getView(R.id.reply_item_coll_layout))
}

private fun toggleDigg(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder, countViewId: Int) {
    item.is_digg = if (item.is_digg == "1") "0" else "1"
    var count = checkNullOrEmptyReturn0(item.digg_count).toInt()
    if (item.is_digg == "1") {
        count++
        val countView = holder.getView<TextView>(countViewId)
        adapter.explosionField.explode(countView)
        countView.animate().scaleX(1f).scaleY(1f).alpha(1f).start()
    } else if (count > 0) {
        count--
    }
    item.digg_count = count.toString()
    adapter.notifyItemChanged(holder.adapterPosition)
    adapter.itemClickListener?.onDiggClick(item.comment_id ?: "")
}

private fun toggleOppos(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder) {
    item.is_oppos = if (item.is_oppos == "1") "0" else "1"
    var count = checkNullOrEmptyReturn0(item.oppos_num).toInt()
    if (item.is_oppos == "1") count++ else if (count > 0) count--
    item.oppos_num = count.toString()
    adapter.notifyItemChanged(holder.adapterPosition)
    adapter.itemClickListener?.onOpposClick(item.comment_id ?: "")
}

private fun toggleColl(item: CommentListItemBean, adapter: CommonListAdapter, holder: BaseViewHolder, collView: View) {
    item.is_coll = if (item.is_coll == "1") "0" else "1"
    var count = checkNullOrEmptyReturn0(item.coll_num).toInt()
    if (item.is_coll == "1") count++ else if (count > 0) count--
    item.coll_num = count.toString()
    adapter.notifyItemChanged(holder.adapterPosition)
    adapter.itemClickListener?.onCollClick(item.comment_id ?: "", item.question_id ?: "", collView, item.is_coll == "1")
}
