package com.lorlezo.module_tiku_online.adapter

import com.lorlezo.lib_model.bean.linetiku.DailyDayStatusBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The days of this week: the weekday ("今" for today), the questions answered (none for days to
 * come) and a check-in mark.
 */
class DailyReviewWeekAdapter : BaseQuickAdapter<DailyDayStatusBean, BaseViewHolder>(R.layout.item_daily_week) {

    override fun convert(holder: BaseViewHolder, item: DailyDayStatusBean) {
        holder.setText(R.id.tv_week, if (item.isToday) "今" else item.week)
        holder.setText(R.id.tv_count, if (item.isAfter) "" else item.questionCount)
        holder.setVisible(R.id.iv_daka, item.isDaka)
    }
}
