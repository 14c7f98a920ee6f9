package com.lorlezo.module_tiku_online.adapter

import com.lorlezo.lib_model.bean.linetiku.RandomHistoryBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The user's random papers: title, time and result. A long press on a row shows its rename and
 * delete buttons (btn_edit, btn_del); a tap on the row (xll_history_bg) opens it.
 */
class RandomHistoryAdapter : BaseQuickAdapter<RandomHistoryBean, BaseViewHolder>(R.layout.item_random_history) {

    private var isTKHome = false

    init {
        addChildClickViewIds(R.id.btn_del, R.id.btn_edit, R.id.xll_history_bg)
    }

    /**
     * On the question-bank home the rows also show the question types of the paper.
     */
    fun setIsTKHome(isTKHome: Boolean) {
        this.isTKHome = isTKHome
    }

    /**
     * Hides the rename and delete buttons of every row.
     */
    fun cancelSelectLongAll() {
        var changed = false
        data.forEach {
            if (it.is_select_long) {
                it.is_select_long = false
                changed = true
            }
        }
        if (changed) notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: RandomHistoryBean) {
        holder.setText(R.id.tv_title, item.random_title)
        holder.setText(R.id.tv_time, item.date_time)
        holder.setText(R.id.tv_result, "对${item.right_num.ifEmpty { "0" }}题  错${item.wrong_num.ifEmpty { "0" }}题  未做${item.undone_num.ifEmpty { "0" }}题")
        holder.setText(R.id.tv_question_type, item.question_str)
        holder.setGone(R.id.tv_question_type, !isTKHome || item.question_str.isEmpty())
        holder.setGone(R.id.tv_new, item.is_new != "1")
        holder.setGone(R.id.ll_long_menu, !item.is_select_long)
        holder.getView<android.view.View>(R.id.xll_history_bg).setOnLongClickListener {
            cancelSelectLongAll()
            item.is_select_long = true
            notifyItemChanged(holder.adapterPosition)
            true
        }
    }
}
