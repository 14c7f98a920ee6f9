package com.lorlezo.lib_model.bean.linetiku

/**
 * One day of the daily-practice week strip: its weekday name and time, whether it is today or
 * later, the questions answered that day and whether the user checked in.
 */
class DailyDayStatusBean {
    var week: String = ""
    var time: Long = 0L
    var isToday: Boolean = false
    var isAfter: Boolean = false
    var questionCount: String = "0"
    var isDaka: Boolean = false
}
