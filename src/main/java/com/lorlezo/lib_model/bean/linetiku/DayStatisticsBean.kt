/*
 * Mutable holder of one day's study figures as strings; every field starts null except rate, which
 * starts empty.
 */
package com.lorlezo.lib_model.bean.linetiku

class DayStatisticsBean {
    var ctime:String?=null
    var end_time:String?=null
    var is_checkin:String?=null
    var question_count:String?=null
    var right_count:String?=null
    var start_time:String?=null
    var study_time:String?=null
    var wrong_count:String?=null
    var rate:String=""
}
