/*
 * Binds each note to its row: the note text (hidden when empty), its date, a source label built
 * from the question title, and an optional strip of note images. The image URLs arrive as one
 * comma-separated string. They are split into a per-row inner adapter on a horizontal
 * RecyclerView, and tapping an image opens a preview of that row's whole image list. Delete, edit
 * and source taps are reported through the child-click mechanism set up at construction.
 */
package com.lorlezo.module_tiku_online.adapter.english

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.makeramen.roundedimageview.RoundedImageView

/**
 * The activity is kept so that the image preview can be opened from clicks inside the inner
 * adapter.
 */
class EnglishNoteListAdapter( var activity: Activity) : BaseQuickAdapter<NoteListBean, BaseViewHolder>(
    R.layout.adapter_e_note_list) {
    init {
        // Child clicks only fire for ids registered here, and a listener set on this adapter can
        // tell delete, edit and source apart by the clicked view's id.
        addChildClickViewIds(R.id.tv_n_delete)
        addChildClickViewIds(R.id.tv_n_edit)
        addChildClickViewIds(R.id.ll_n_source)
    }

    override fun convert(holder: BaseViewHolder, item: NoteListBean) {
        var contentVisible = View.VISIBLE
        holder.setText(R.id.tv_n_content, item.content)
        if (item.content.isNullOrEmpty()) {
            contentVisible = View.GONE
        }
        holder.setGone(R.id.tv_n_content, contentVisible == View.GONE)
        holder.setText(R.id.tv_n_time, item.cdate)
        holder.setText(R.id.tv_n_english, "来源：" + item.question_title)

        // checkEmpty decides whether the whole image strip is hidden, and any other value is split
        // as one or more URLs.
        if (checkEmpty(item.note_img_url)) {
            holder.setGone(R.id.rv_n_photo, true)
        } else {
            holder.setVisible(R.id.rv_n_photo, true)
            val list = item.note_img_url?.split(",")
            val list1 = list as MutableList<String>
            // Tile side for crowded strips is the screen width less 30dp, times 2/7; e.g. 1080px
            // at density 3 gives (1080 - 90) * 2 / 7 = 282px with integer division.
            val width = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(30f)) * 2 / 7
            val recyclerView = holder.getView<RecyclerView>(R.id.rv_n_photo)
            val adapter = object :
                BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_image_view) {


                // Only strips with more than three images are resized, and with three or fewer
                // each tile keeps the size from its layout.
                override fun convert(holder: BaseViewHolder, item: String) {  if (list1.size > 3) {
                    val layoutParams = holder.itemView.layoutParams
                    var  lp = holder.itemView.layoutParams
                    var marginEnd=if (lp is ViewGroup.MarginLayoutParams){
                        MarginLayoutParamsCompat.getMarginEnd(lp)
                    }else
                    {
                        0
                    }
                    // The end margin is subtracted so that tile plus gap fits the computed width,
                    // and the result is capped at 107dp (321px at density 3, so the 282px example
                    // with no margin stays 282px); height copies width to make the tile square.
                    layoutParams.width = (width - marginEnd).coerceAtMost(SizeUtils.dp2px(107f))
                    layoutParams.height = layoutParams.width
                    holder.itemView.layoutParams = layoutParams
                }
                    GlideApp.with(holder.itemView).load(item).apply(
                            GlideHelp.defaultOptions()
                        ).into(holder.itemView as RoundedImageView)

                }

            }
            adapter.setNewInstance(list1)

            recyclerView.linearHor().adapter(adapter)
            // The preview gets the full URL list and the tapped index so that it opens at that
            // image.
            adapter.setOnItemClickListener { _, view, position ->
                ConvertImgUtils.showPreviewImg(
                    activity,
                    view,
                    adapter.data,
                    position
                )
            }

        }
    }
}
