/*
 * Binds note items into list rows: the note text, its time, an optional note-image link and an
 * expandable comment with an optional image. A font scale set through applyFontSizeChange resizes
 * the row text on each rebind. Edit taps go to the listener from setNoteItemListener. One
 * SparseBooleanArray, shared by all rows, keeps each expandable comment's collapse state by row
 * position.
 */
package com.lorlezo.module_tiku_online.adapter

import android.app.Activity
import android.content.Context
import android.util.SparseBooleanArray
import android.widget.TextView

import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.widget.ExpandableTextView
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

class AdapterQuestionNoteList constructor(var mContext: Context) : BaseQuickAdapter<NoteListBean, BaseViewHolder>(R.layout.adapter_question_note_list) {

    private var mListener: ((NoteListBean) -> Unit)? = null
    /**
     * Multiplier on the base text sizes. With 1.2, for example, content becomes 18 and the time
     * becomes 13.2.
     */
    private var fontChange = 1f
    /**
     * Keyed by layout position, so the stored collapse state belongs to a row slot rather than to
     * a note object.
     */
    private val mCollapsedStatus = SparseBooleanArray()

    override fun convert(holder: BaseViewHolder, item: NoteListBean) {
        // Sizes are set only when the scale is 1 or more. Below that, the rows keep the sizes they
        // already have.
        if (fontChange >= 1.0) {
            holder.getView<TextView>(R.id.tv_position).textSize = 15 * fontChange
            holder.getView<TextView>(R.id.tv_content).textSize = 15 * fontChange
            holder.getView<TextView>(R.id.expandable_text).textSize = 12 * fontChange
            holder.getView<TextView>(R.id.tv_time).textSize = 11 * fontChange
            holder.getView<TextView>(R.id.tv_edit).textSize = 11 * fontChange
        }
        // layoutPosition starts at zero, so the first row is numbered "1.".
        holder.setText(R.id.tv_position, "${holder.layoutPosition + 1}.")
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_time, item.cdate)
        holder.setGone(R.id.tv_show_img, item.note_img_url.checkEmpty())
        holder.getView<ExpandableTextView>(R.id.tv_comment_content).setText(item.comment_content, mCollapsedStatus, holder.layoutPosition)
        // comment_img wins over comment_img_url. If both are null, the empty string hides the
        // comment image link.
        val imgUrl = item.comment_img ?: item.comment_img_url ?: ""
        holder.setGone(R.id.tv_comment_show_img, imgUrl.checkEmpty())
        // The comment block is hidden only when both the image and the text are empty. Either one
        // alone keeps it visible.
        if (imgUrl.checkNotEmpty() || item.comment_content.checkNotEmpty()) {
            holder.setGone(R.id.xll_comment_content, false)
        } else {
            holder.setGone(R.id.xll_comment_content, true)
        }
        holder.getView<TextView>(R.id.tv_edit).clickWithTrigger {
            mListener?.invoke(item)
        }
        holder.getView<TextView>(R.id.tv_comment_show_img).clickWithTrigger {
            // The image viewer needs an Activity. With any other Context, the tap does nothing.
            if (mContext is Activity) {
                ImageShowUtils.showDotImgView(mContext as Activity, ConvertImgUtils.toImgList(holder.getView(R.id.tv_comment_show_img), imgUrl), 0)
            }
        }
        holder.getView<TextView>(R.id.tv_show_img).clickWithTrigger {
            if (mContext is Activity) {
                ImageShowUtils.showDotImgView(mContext as Activity, ConvertImgUtils.toImgList(holder.getView(R.id.tv_show_img), item.note_img_url ?: ""), 0)
            }
        }
    }

    /**
     * Passing null clears the listener, so edit taps are then ignored.
     */
    fun setNoteItemListener(mListener: ((NoteListBean) -> Unit)?) {
        this.mListener = mListener
    }

    /**
     * Rebinds every row so that visible items pick up the new scale at once.
     */
    fun applyFontSizeChange(change: Float){
        fontChange = change
        notifyDataSetChanged()
    }

}
