/*
 * Binds each class test to a row that shows only its title. No child-click views are registered
 * here.
 */
package com.lorlezo.module_tiku_online.adapter.high_class

import com.lorlezo.lib_model.bean.tiku.HighClassTestBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The class tests (JC); a tap opens the test paper.
 */
class HighJCAdapter : BaseQuickAdapter<HighClassTestBean, BaseViewHolder>(R.layout.item_high_jc) {

    override fun convert(holder: BaseViewHolder, item: HighClassTestBean) {
        holder.setText(R.id.tv_title, item.title)
    }
}
