/*
 * Binds each course category to a row that shows its name, and selects the row whose cate_id
 * equals the id last passed to setCurrentTabId.
 */
package com.lorlezo.module_course.adapter

import android.widget.TextView
import com.lorlezo.lib_model.bean.course.CourseHomeTabBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_course.R

/**
 * The course categories of the category popup; the current one is selected.
 */
class AllCourseTabSelectAdapter : BaseQuickAdapter<CourseHomeTabBean, BaseViewHolder>(R.layout.item_course_tab_select) {

    private var currentTabId = ""

    /**
     * Only stores the id, so rows already drawn keep their old selection until the adapter binds
     * them again.
     */
    fun setCurrentTabId(tabId: String) {
        currentTabId = tabId
    }

    override fun convert(holder: BaseViewHolder, item: CourseHomeTabBean) {
        holder.getView<TextView>(R.id.tv_tab_name).apply {
            text = item.cate_name
            isSelected = item.cate_id == currentTabId
        }
    }
}
