/*
 * Each ItemCommentMenuBean fills one cell: its resId becomes the drawable of iv_menu_icon and its
 * name becomes the text of tv_menu_name.
 */
package com.lorlezo.lib_model.adapter

import android.widget.ImageView
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.comment.ItemCommentMenuBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * The cells of the comment long-press menu: icon and label.
 */
class AdapterCommentMenu : BaseQuickAdapter<ItemCommentMenuBean, BaseViewHolder>(R.layout.adapter_comment_menu) {
    override fun convert(holder: BaseViewHolder, item: ItemCommentMenuBean) {
        // resId must be a drawable resource id, because it is passed straight to setImageResource.
        holder.getView<ImageView>(R.id.iv_menu_icon).setImageResource(item.resId)
        holder.setText(R.id.tv_menu_name, item.name)
    }
}
