package com.lorlezo.lib_model.bean.linetiku

/**
 * The check-in calendar: every check-in, the user's totals, the daily statistics of the last year
 * (filled in from another request) and the server time in seconds.
 */
class UserAllClockBean {
    var server_time: String? = ""
    var checkinUserList: List<UserItemClockBean>? = null
    var user_count: UserCount? = null
    var day_statistics: ArrayList<DayStatisticsBean> = ArrayList()

    /**
     * Totals: right and answered questions, study time, and check-in days in all and in a row.
     */
    class UserCount {
        var right_count: String? = ""
        var question_count: String? = ""
        var study_time: String? = ""
        var accumulate_count: String? = ""
        var continuous_count: String? = ""
    }
}
