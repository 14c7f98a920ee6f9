package com.lorlezo.lib_model.bean.find

/**
 * One saved answer of a mock exam record (record_str is a JSON list of these).
 */
class MKRecordJsonBean {
    var question_id: String? = ""
    var answer: String? = ""
}
