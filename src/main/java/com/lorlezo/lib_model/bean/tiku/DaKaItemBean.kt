package com.lorlezo.lib_model.bean.tiku

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.bean.linetiku.DayStatisticsBean

/**
 * A row of the check-in report: type 1 is a section title, 2 the overall totals and 3 one week
 * (startTime..endTime in milliseconds, with that week's days in list). Counts are strings.
 */
class DaKaItemBean : MultiItemEntity {
    var type: Int = 1
    var week: String = ""
    var totalCount: String = "0"
    var rightCount: String = "0"
    var accuracyRate: String = ""
    var studyTime: String = "0"
    var startTime: Long = 0
    var endTime: Long = 0
    var list: MutableList<DayStatisticsBean> = mutableListOf()

    override fun getItemType(): Int = type
}
