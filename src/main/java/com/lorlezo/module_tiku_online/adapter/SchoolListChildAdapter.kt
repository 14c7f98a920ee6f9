/*
 * Binds each school to a row that shows only its title. It keeps no selection state and registers
 * no child-click views.
 */
package com.lorlezo.module_tiku_online.adapter

import com.lorlezo.lib_model.bean.linetiku.OnLineSchoolData
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The schools of the chosen province.
 */
class SchoolListChildAdapter : BaseQuickAdapter<OnLineSchoolData, BaseViewHolder>(R.layout.item_school_child) {

    override fun convert(holder: BaseViewHolder, item: OnLineSchoolData) {
        holder.setText(R.id.tv_name, item.school_title)
    }
}
