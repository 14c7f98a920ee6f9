/*
 * Shows each report section as one node, with its rows inflated by hand into ll_items: tests
 * first, then assignments. One provider handles every node, so getItemType always returns 1. The
 * two click callbacks are read when a row is tapped, not when it is bound, so setting them after
 * binding still takes effect.
 */
package com.lorlezo.module_tiku_online.adapter.high_class

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.lib_model.bean.linetiku.HighHistoryHeadBean
import com.lorlezo.lib_model.bean.tiku.HighClassAssignmentBean
import com.lorlezo.lib_model.bean.tiku.HighClassTestBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.library.adapter.base.BaseNodeAdapter
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.provider.BaseNodeProvider
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The sections of the class report: each with its title and rows, a test row opens the test, an
 * assignment row shows its state and opens the work.
 */
class HighHistoryAdapter : BaseNodeAdapter() {

    /**
     * Both callbacks may stay null, and a row tapped while its callback is null does nothing.
     */
    private var testClick: ((HighClassTestBean) -> Unit)? = null
    private var workStatusClick: ((HighClassAssignmentBean) -> Unit)? = null

    init {
        addNodeProvider(SectionProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int = 1

    fun setTestClick(click: (HighClassTestBean) -> Unit) {
        testClick = click
    }

    fun setWorkStatusClick(click: (HighClassAssignmentBean) -> Unit) {
        workStatusClick = click
    }

    private inner class SectionProvider : BaseNodeProvider() {
        override val itemViewType: Int = 1
        override val layoutId: Int = R.layout.item_high_history

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val head = item as HighHistoryHeadBean
            helper.setText(R.id.tv_title, head.title)
            val rows = helper.getView<LinearLayout>(R.id.ll_items)
            // Row views are recycled, so the previous section's rows must be cleared before this
            // section's are added, or they would pile up.
            rows.removeAllViews()
            val inflater = LayoutInflater.from(rows.context)
            head.testList?.forEach { test ->
                addRow(inflater, rows, test.title ?: "", "去测试") { testClick?.invoke(test) }
            }
            // An assignment's row title is work_title, or title when work_title is null or empty.
            // Status "1" shows 已提交 and any other value shows 去完成.
            head.workList?.forEach { work ->
                addRow(inflater, rows, work.work_title.takeUnless { it.isNullOrEmpty() } ?: work.title ?: "",
                    if (work.status == "1") "已提交" else "去完成") { workStatusClick?.invoke(work) }
            }
            // The empty hint shows only when neither list added a row, which includes both lists
            // being null.
            helper.setGone(R.id.tv_empty, rows.childCount > 0)
        }

        private fun addRow(inflater: LayoutInflater, rows: LinearLayout, title: String, state: String, click: () -> Unit) {
            val row = inflater.inflate(R.layout.item_high_history_row, rows, false)
            row.findViewById<TextView>(R.id.tv_row_title).text = title
            row.findViewById<TextView>(R.id.tv_row_state).text = state
            // The lambda captures this row's bean, so each row reports its own test or assignment.
            row.clickWithTrigger { click() }
            rows.addView(row)
        }
    }
}
