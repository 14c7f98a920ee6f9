package com.lorlezo.lib_model.bean.tiku

/**
 * The image versions of a question's explanation texts.
 */
class QuestionImgBean {
    var explain_img: List<String>? = null
    var restore_img: List<String>? = null
    var recovery_img: List<String>? = null
}
