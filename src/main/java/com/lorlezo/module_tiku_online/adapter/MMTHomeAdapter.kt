package com.lorlezo.module_tiku_online.adapter

import com.lorlezo.lib_model.bean.linetiku.ManMachineItemBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The man-machine test groups: title, and whether the user has answered in it.
 */
class MMTHomeAdapter : BaseQuickAdapter<ManMachineItemBean, BaseViewHolder>(R.layout.item_mmt_home) {

    override fun convert(holder: BaseViewHolder, item: ManMachineItemBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setGone(R.id.tv_answer, item.is_answer != "1")
    }
}
