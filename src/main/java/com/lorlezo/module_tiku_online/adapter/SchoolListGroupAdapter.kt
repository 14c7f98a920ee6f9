/*
 * Binds province names to rows and highlights the row at currentSelectPosition with blue text on
 * white, the others with grey backgrounds. The setter does not notify, so the caller must refresh
 * the rows after changing the selection.
 */
package com.lorlezo.module_tiku_online.adapter

import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager

/**
 * The provinces of the school picker; the chosen one is highlighted.
 */
class SchoolListGroupAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_school_group) {

    private var currentSelectPosition = 0

    fun setCurrentSelectPosition(position: Int) {
        currentSelectPosition = position
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // Header rows are subtracted so that position 0 is the first province even when a header
        // is added.
        val selected = holder.adapterPosition - headerLayoutCount == currentSelectPosition
        holder.setText(R.id.tv_name, item)
        SkinManager.get().setTextViewColor(holder.getView(R.id.tv_name), if (selected) R.color.blue_3982f7 else R.color.black_333333)
        SkinManager.get().setViewBackground(holder.itemView, if (selected) R.color.white_ffffff else R.color.color_f8f8f8)
    }
}
