package com.lorlezo.lib_model.bean.personal

/**
 * ctime is the exam date in epoch seconds, used for the count-down.
 */
class TimeDownData {
    var ctime: String? = ""
}
