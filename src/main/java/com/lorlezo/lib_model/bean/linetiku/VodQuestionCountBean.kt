package com.lorlezo.lib_model.bean.linetiku

/**
 * Posted on EventBus after the questions of a video are answered: how many were right and wrong.
 */
class VodQuestionCountBean {
    var vodId: String = ""
    var rightCount: Int = 0
    var wrongCount: Int = 0
}
