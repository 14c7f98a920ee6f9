package com.lorlezo.lib_model.bean.tiku

/**
 * A saved answer session; record_str is the OnlineUserAnswerCacheBean as JSON.
 */
class QuestionRecordBean {
    var record_str: String? = ""
}
