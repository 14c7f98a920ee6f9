/*
 * Binds each CourseParametersBean to a row of the layout given by the caller, which must contain
 * tv_params_title and tv_params_content.
 */
package com.lorlezo.module_course.fragment

import com.lorlezo.lib_model.bean.find.CourseParametersBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_course.R

/**
 * The rows of the course parameter table: name and value.
 */
class CourseParamsAdapter(layoutResId: Int) : BaseQuickAdapter<CourseParametersBean, BaseViewHolder>(layoutResId) {
    /**
     * Fills one row by writing title and content into their text views.
     */
    override fun convert(holder: BaseViewHolder, item: CourseParametersBean) {
        holder.setText(R.id.tv_params_title, item.title)
        holder.setText(R.id.tv_params_content, item.content)
    }
}
