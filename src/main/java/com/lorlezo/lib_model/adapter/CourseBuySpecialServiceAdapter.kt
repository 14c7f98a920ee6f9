package com.lorlezo.lib_model.adapter

import com.lorlezo.lib_model.R
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * The special services included with a course goods item, one label a row.
 */
class CourseBuySpecialServiceAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_course_special_service) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_special_service, item)
    }
}
