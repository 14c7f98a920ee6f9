package com.lorlezo.lib_model.bean.linetiku

/**
 * The user's daily-practice totals: days in a row, right and answered counts, and the accuracy
 * in percent.
 */
class DailyStatisticsBean {
    var accuracy: String? = ""
    var continuous_daily_count: String? = ""
    var daily_right_count: String? = ""
    var daily_question_count: String? = ""
}
