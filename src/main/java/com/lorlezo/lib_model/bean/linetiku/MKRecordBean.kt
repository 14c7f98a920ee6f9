package com.lorlezo.lib_model.bean.linetiku

/**
 * The saved progress of a mock sheet: the answers as a JSON string and the seconds spent.
 */
class MKRecordBean {
    var record_str: String? = ""
    var answer_time: String? = ""
}
