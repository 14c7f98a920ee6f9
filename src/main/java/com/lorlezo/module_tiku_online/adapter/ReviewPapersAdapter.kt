/*
 * Binds each handed-in paper to one row of item_review_paper. It registers no child-click views,
 * so it only displays the rows.
 */
package com.lorlezo.module_tiku_online.adapter

import com.lorlezo.lib_model.bean.linetiku.MachineReviewBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * Handed-in papers: title, score out of the total, and when it was answered.
 */
class ReviewPapersAdapter : BaseQuickAdapter<MachineReviewBean, BaseViewHolder>(R.layout.item_review_paper) {

    override fun convert(holder: BaseViewHolder, item: MachineReviewBean) {
        holder.setText(R.id.tv_title, item.sheet_title)
        // Both values go in by their own string form, e.g. 得分：85/100.
        holder.setText(R.id.tv_score, "得分：${item.score}/${item.total_score}")
        holder.setText(R.id.tv_time, item.answer_time)
    }
}
