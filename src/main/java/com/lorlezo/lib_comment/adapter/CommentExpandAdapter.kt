/*
 * Shows a tree of chapters in a single row type, with every node rendered by ChapterProvider. Rows
 * are indented by depth and show an arrow only when the chapter has children. Tapping such a row
 * toggles it through the base adapter's expand and collapse; tapping a leaf passes its position
 * and chapter to the listener given to setListener.
 */
package com.lorlezo.lib_comment.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.library.adapter.base.BaseNodeAdapter
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.provider.BaseNodeProvider
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * The chapter tree of a question bank tab. A chapter with sub-chapters opens and closes on a
 * tap; a tap on a chapter without sub-chapters goes to the listener.
 */
class CommentExpandAdapter(list: MutableList<BaseNode>) : BaseNodeAdapter(list) {

    private var listener: OnUnlockItemClickListener? = null

    init {
        addNodeProvider(ChapterProvider())
    }

    fun setListener(listener: OnUnlockItemClickListener) {
        this.listener = listener
    }

    /**
     * Every node maps to type 1, the only type ChapterProvider declares, so every node must be an
     * OnLineChapterBean for the casts in convert and onClick to hold.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int = 1

    private inner class ChapterProvider : BaseNodeProvider() {
        override val itemViewType: Int
            get() = 1

        override val layoutId: Int
            get() = R.layout.item_comment_subject_chapter

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val chapter = item as OnLineChapterBean
            // The left padding is 15dp plus 15dp per level: level 0 gives 15dp, level 2 gives
            // 45dp, and the right padding stays 15dp.
            helper.itemView.setPadding(SizeUtils.dp2px(15f + chapter.level * 15f), 0, SizeUtils.dp2px(15f), 0)
            helper.setText(R.id.tv_title, chapter.title)
            val arrow = helper.getView<ImageView>(R.id.iv_arrow)
            if (chapter.childNode.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the arrow's space, so leaf titles line up with
                // those of parent rows.
                arrow.visibility = View.INVISIBLE
            } else {
                arrow.visibility = View.VISIBLE
                // A rotation of 90 degrees marks an expanded chapter and 0 a collapsed one; the
                // value is set on every bind because rows are recycled.
                arrow.rotation = if (chapter.isExpanded) 90f else 0f
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            val chapter = data as OnLineChapterBean
            if (chapter.childNode.isNullOrEmpty()) {
                // If no listener has been set, the tap on a leaf is dropped.
                listener?.onItemClick(position, chapter)
            } else if (chapter.isExpanded) {
                collapse(position)
            } else {
                expand(position)
            }
        }
    }
}
