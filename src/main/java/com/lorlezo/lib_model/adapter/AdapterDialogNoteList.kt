/*
 * Binds note rows shown in a dialog from NoteListBean data: note text, time, an expandable
 * comment, one comment photo and a horizontal strip of note photos. The comment text goes to
 * ExpandableTextView together with mCollapsedStatus and the row's layout position, so every row
 * shares one state store keyed by position. Photos load inline through Glide and open a preview on
 * tap. Delete and edit taps reach the base adapter's child-click listener.
 */
package com.lorlezo.lib_model.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.widget.ExpandableTextView
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 笔记列表
 */
class AdapterDialogNoteList(var mContext: Context) :
    BaseQuickAdapter<NoteListBean, BaseViewHolder>(R.layout.adapter_dialog_note_list) {
    private var mListener: ((NoteListBean) -> Unit)? = null
    private var tabKey = ""
    private var tabType = ""
    /**
     * One store for all rows, keyed by layout position.
     */
    private val mCollapsedStatus = SparseBooleanArray()

    init {
        addChildClickViewIds(R.id.tv_delete)
        addChildClickViewIds(R.id.tv_edit)
    }
    fun setTabKey(tabKey:String){
        this.tabKey = tabKey
    }
    fun setTabType(tabType:String){
        this.tabType = tabType
    }
    override fun convert(holder: BaseViewHolder, item: NoteListBean) {
        holder.setText(R.id.tv_content,item.content)
        // Hidden when content is null or empty, so a row can show only the comment.
        holder.setGone(R.id.tv_content,item.content.isNullOrEmpty())
        holder.setText(R.id.tv_time,item.cdate)
        holder.getView<ExpandableTextView>(R.id.tv_comment_content).setText(item.comment_content, mCollapsedStatus,holder.layoutPosition)
        // Source order is comment_img, then comment_img_url, then an empty string, so commentPhoto
        // is non-null from here on.
        var commentPhoto = item.comment_img
        if (commentPhoto == null){
            commentPhoto = item.comment_img_url
            if (commentPhoto == null){
                commentPhoto = ""
            }
        }
        // With a photo the view is made visible; without one it is set gone and takes no space.
        if (commentPhoto.checkNotEmpty()){
            holder.setVisible(R.id.iv_comment_photo,true)
            GlideApp.with(mContext)
                .load(commentPhoto)
                .apply(GlideHelp.defaultOptions())
                .into((holder.getView(R.id.iv_comment_photo) as ImageView))
        } else {
            holder.setGone(R.id.iv_comment_photo,true)
        }
        if (item.note_img_url.checkNotEmpty()){
            holder.setVisible(R.id.rv_note_photo,true)
            val list = item.note_img_url?.split(",") as MutableList<String>
            // The thumbnail width subtracts 30dp here: on a 1080px screen at density 3, (1080 -
            // 90) * 2 / 7 = 282 px after integer division.
            val realWidth = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(30f)) *2 / 7
            val mRecyclerview = holder.getView<RecyclerView>(R.id.rv_note_photo)
            mRecyclerview.linearHor().adapter(object :
                BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_view) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    // Only strips of four or more images are resized, to a square of that width
                    // less the end margin and capped at 107dp; fewer images keep their layout
                    // size.
                    if (list.size > 3) {
                        val params: ViewGroup.LayoutParams = holder.itemView.layoutParams
                        val bottomMargin: Int = if (holder.itemView.layoutParams is ViewGroup.MarginLayoutParams) {
                            val params2: ViewGroup.MarginLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            MarginLayoutParamsCompat.getMarginEnd(params2)
                        } else {
                            0
                        }
                        params.width = minOf(realWidth - bottomMargin, SizeUtils.dp2px(107f))
                        params.height = minOf(realWidth - bottomMargin, SizeUtils.dp2px(107f))
                        holder.itemView.layoutParams = params
                    }
                    GlideApp.with(holder.itemView)
                        .load(item)
                        .apply(GlideHelp.defaultOptions()).into(holder.itemView as RoundedImageView)
                }
            }.apply {
                setNewInstance(list)
                // The preview opens on the full note URL list at the tapped index.
                setOnItemClickListener { _, view, position ->
                    ConvertImgUtils.showPreviewImg(mContext, view, data, position)
                }
            })
        } else {
            holder.setGone(R.id.rv_note_photo,true)
        }
        //点击查看评论图片
        val finalCommentPhoto = commentPhoto
        // The listener is set on every bind, even when the view is gone for lack of a photo. It
        // previews the single URL chosen above.
        holder.getView<ImageView>(R.id.iv_comment_photo).clickWithTrigger {
            ConvertImgUtils.showPreviewImg(mContext,holder.getView<View>(R.id.iv_comment_photo),finalCommentPhoto)
        }
    }

    fun setNoteItemListener(mListener: ((NoteListBean) -> Unit)?) {
        this.mListener = mListener
    }
}
