/*
 * Binds note rows for a RecyclerView from CommentListItemBean data. Each bind picks text and
 * button state from is_scribe(), fills a nested horizontal image strip from the comma-separated
 * img_url, then lays out the chapter labels according to isShowChapterName and orderType. Callers
 * set those two fields through their setters, and a change reaches a row only when that row is
 * bound again. Taps on the delete, edit, photo, content, title and chapter views are registered in
 * init and reach the base adapter's child-click listener.
 */
package com.lorlezo.lib_model.adapter

import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

class AdapterCSNote : BaseQuickAdapter<CommentListItemBean, BaseViewHolder>(R.layout.adapter_cs_note) {
    private var mListener: ((NoteListBean) -> Unit)? = null
    private var isShowChapterName = true
    /**
     * Only "chapter_id" groups rows under a parent-chapter header; any other value shows one
     * combined "parent>chapter" label instead.
     */
    private var orderType = "chapter_id"

    fun setShowChapterName(isShow: Boolean) {
        this.isShowChapterName = isShow
    }

    fun setOrderType(type: String) {
        this.orderType = type
    }

    /**
     * Only the ids listed here reach the base adapter's child-click listener.
     */
    init {
        addChildClickViewIds(R.id.tv_c_s_n_delete)
        addChildClickViewIds(R.id.tv_c_s_n_edit)
        addChildClickViewIds(R.id.rl_c_s_n_photo)
        addChildClickViewIds(R.id.tv_c_s_n_content)
        addChildClickViewIds(R.id.tv_c_s_n_title)
        addChildClickViewIds(R.id.tv_c_s_n_chapter_name)

    }

    override fun convert(holder: BaseViewHolder, item: CommentListItemBean) {
        // A "1" row shows the question title, gets its own delete label and hides edit; any other
        // row shows its own content with edit visible.
        if (item.is_scribe() == "1") {
            holder.setText(R.id.tv_c_s_n_time, item.publish_time.toString())
            holder.setText(R.id.tv_c_s_n_delete, "删除划线")
            holder.setGone(R.id.tv_c_s_n_edit, true)
            holder.setText(R.id.tv_c_s_n_content, item.questionTitle)
        } else {
            holder.setText(R.id.tv_c_s_n_time, item.publish_time.toString())
            holder.setText(R.id.tv_c_s_n_delete, "删除")
            holder.setGone(R.id.tv_c_s_n_edit, false)
            holder.setText(R.id.tv_c_s_n_content, item.content)
        }
        if (item.img_url.checkNotEmpty()) {
            holder.setGone(R.id.rl_c_s_n_photo,false)
            // The URLs are comma-separated, so "a.jpg,b.jpg" gives a two-image strip; a new inner
            // adapter is built on each bind.
            val list = item.img_url?.split(",") as MutableList<String>
            // Thumbnail side is two sevenths of the screen width less 28dp, in integer pixels: on
            // a 1080px screen at density 3, (1080 - 84) * 2 / 7 = 284.
            val realWidth = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(28f)) *2 / 7
            val mRecyclerview = holder.getView<RecyclerView>(R.id.rv_c_s_n_photo)
            mRecyclerview.linearHor().adapter(object :
                com.chad.library.adapter.base.BaseQuickAdapter<String, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_image_view) {
                override fun convert(holder: com.chad.library.adapter.base.BaseViewHolder, item: String) {
                    // Only strips of four or more images are resized. Strips with fewer keep the
                    // size from item_image_view. The side is the width above less the end margin,
                    // capped at 107dp, so with no margin at density 3 it is min(284, 321) = 284.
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
                setNewData(list)
                // A tap previews the whole URL list, starting at the tapped index.
                setOnItemClickListener { _, view, position ->
                    ConvertImgUtils.showPreviewImg(mRecyclerview.context, view, data, position)
                }
            })
        } else {
            holder.setGone(R.id.rl_c_s_n_photo,true)
        }
        if (isShowChapterName){
            if (orderType=="chapter_id"){
                holder.setText(R.id.tv_c_s_n_title, item.chapter_parent_title)
                holder.setGone(R.id.tv_c_s_n_title,false)
                // The parent-chapter header shows only on the first row of a run that shares
                // chapter_parent_id. The first row has no previous item, so getOrNull gives null
                // and its header stays visible.
                val previous = data.getOrNull(holder.layoutPosition-1)
                if (previous!=null && previous.chapter_parent_id == item.chapter_parent_id){
                    holder.setGone(R.id.tv_c_s_n_title,true)
                }
                holder.setText(R.id.tv_c_s_n_chapter_name, item.chapter_title.emptyWithDefault(""))
            }else{
                holder.setGone(R.id.tv_c_s_n_title,true)
                // Parent "Ch1" and chapter "Sec2" give "Ch1>Sec2".
                holder.setText(R.id.tv_c_s_n_chapter_name, "${item.chapter_parent_title.emptyWithDefault("")}>${item.chapter_title.emptyWithDefault("")}")
            }
        }else{
            holder.setGone(R.id.tv_c_s_n_chapter_name,true)
            holder.setGone(R.id.tv_c_s_n_title,true)
        }
    }

    fun setNoteItemListener(mListener: ((NoteListBean) -> Unit)?) {
        this.mListener = mListener
    }
}
