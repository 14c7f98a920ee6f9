/*
 * Builds a popup menu of comment actions: reply, copy, write note, edit, delete and report.
 * Builder1 holds the display flags and a listener; create() inflates one of two layouts, sets each
 * row's visibility from the flags in a fixed sequence where later checks override earlier ones,
 * and routes each row's click to the listener. The click lambdas read the listener field only when
 * tapped, so setOnItemClickListener works whether it is called before or after create().
 */
package com.lorlezo.lib_model.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible

class CommentMenuDialog : Dialog {

    constructor(mContext: Context) : super(mContext)

    constructor(mContext: Context, themeID: Int) : super(mContext, themeID)

    class Builder1(private val context: Context, private val showEditMunu: Boolean, private val img_url: String?, private val content: String?,
                  var showWriteNote:Boolean,var isShowDelete:Boolean,var isOnlyCopy:Boolean=false,var isOfficial:Boolean=false) {

        private var onItemClickListener: OnItemClickListener? = null

        @SuppressLint("InflateParams")
        fun create(): CommentMenuDialog {

            val dialog = CommentMenuDialog(context, R.style.replyDialog)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            val layout = if(!showWriteNote && showEditMunu){
                inflater.inflate(R.layout.dialog_forum_comment_reply, null)
            }else{
                inflater.inflate(R.layout.dialog_comment_reply, null)
            }
            val replyView = layout.findViewById<LinearLayout>(R.id.dialog_reply_layout)
            val copyView = layout.findViewById<LinearLayout>(R.id.dialog_copy_layout)
            val writeNoteView = layout.findViewById<LinearLayout>(R.id.dialog_write_note_layout)
            val editView = layout.findViewById<LinearLayout>(R.id.dialog_edit_layout)
            val deletedView = layout.findViewById<LinearLayout>(R.id.dialog_delete_layout)
            val reportView = layout.findViewById<LinearLayout>(R.id.dialog_report_layout)
            val ll_bottom = layout.findViewById<LinearLayout>(R.id.ll_bottom)
            val tv_delete = layout.findViewById<TextView>(R.id.tv_delete)

            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // 325 dp is converted to pixels for the current screen density.
            layout.minimumWidth = SizeUtils.dp2px(325f)
            if (!showWriteNote) {
                writeNoteView?.visibility = View.GONE
                layout.findViewById<TextView>(R.id.tv_stub_1)?.visibility = View.GONE
            }
            replyView?.setOnClickListener {
                onItemClickListener?.replyItemClick()
            }
            copyView?.setOnClickListener {
                // The toast is shown before the listener runs; the dialog itself copies nothing,
                // so the listener must do the copy.
                ToastUtils.showShort(R.string.copy_success)
                onItemClickListener?.copyItemClick()
            }
            writeNoteView?.setOnClickListener {
                onItemClickListener?.writeNoteItemClick()
            }
            // Edit is made INVISIBLE rather than GONE, so it keeps its slot in the layout.
            if (showEditMunu) {
                // 有图片或有内容时才可编辑
                if (!img_url.isNullOrEmpty() || !content.isNullOrEmpty()) {
                    editView?.visibility = View.VISIBLE
                }else{
                    editView?.visibility = View.INVISIBLE
                }
                deletedView?.visibility = View.VISIBLE
            } else {
                deletedView?.visibility = View.GONE
                editView?.visibility = View.INVISIBLE
            }

            // Example: showWriteNote=false with showEditMunu=true hides ll_bottom and shows
            // tv_temp; showWriteNote=true with showEditMunu=false also hides ll_bottom.
            if(!showWriteNote && showEditMunu){ // 论坛帖子
                ll_bottom?.visibility = View.GONE
                layout.findViewById<TextView>(R.id.tv_temp)?.visible()
            }else{
                if(showEditMunu){
                    ll_bottom?.visibility = View.VISIBLE
                }else{
                    ll_bottom?.visibility = View.GONE
                }
            }
            // This runs after the edit checks, so isShowDelete or isOfficial brings back the
            // delete row and the bottom bar even when showEditMunu is false.
            if(isShowDelete || isOfficial){
                deletedView?.visibility = View.VISIBLE
                ll_bottom?.visibility = View.VISIBLE
                if(isOfficial){
                    tv_delete.text = "删除/禁言"
                }
            }

            // Checked last, so it overrides the earlier flags: reply, write note, report and the
            // bottom bar are hidden whatever was set above.
            if(isOnlyCopy){
                layout.findViewById<TextView>(R.id.tv_top_stub_1)?.visibility = View.VISIBLE
                replyView.gone()
                writeNoteView.gone()
                reportView.gone()
                ll_bottom?.visibility = View.GONE
            }
            deletedView?.setOnClickListener {
                onItemClickListener?.deleteItemClick()
            }
            reportView?.setOnClickListener {
                onItemClickListener?.reportItemClick()
            }
            editView?.setOnClickListener {
                onItemClickListener?.editItemClick()
            }
            // The dialog is returned without being shown; the caller must call show(). No click
            // handler here dismisses it.
            dialog.setContentView(layout)
            return dialog
        }


        // Returns the builder so the call can be chained before create().
        fun setOnItemClickListener(onItemClickListener: OnItemClickListener): Builder1 {
            this.onItemClickListener = onItemClickListener
            return this
        }

        // One callback per menu row, so every implementer must handle all six actions, even rows
        // the flags hide.
        interface OnItemClickListener {
            fun deleteItemClick()
            fun writeNoteItemClick()
            fun replyItemClick()
            fun reportItemClick()
            fun editItemClick()
            fun copyItemClick()
        }
    }
}
