/*
 * Binds each first-level paper item to a row: the row shows the item's title, and the lock layout
 * gets inVisible instead of the visible that PaperChildNextAdapter calls.
 */
package com.lorlezo.lib_model.help

import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemBean
import com.lorlezo.lib_model.extensions.inVisible
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

class PaperChildAdapter(layoutResId: Int): BaseQuickAdapter<ManMachineItemBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: ManMachineItemBean) {
        holder.setText(R.id.tv_paper_child_item_name, item.title)
        // This runs for every row, so the unlock or enter control never takes part in this list's
        // rows.
        holder.getView<XUILinearLayout>(R.id.xll_paper_child_next_lock).inVisible()
    }
}
