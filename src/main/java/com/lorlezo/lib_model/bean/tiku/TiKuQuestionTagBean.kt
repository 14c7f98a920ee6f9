package com.lorlezo.lib_model.bean.tiku

/**
 * A tag users can put on a question; number is how many did, is_choice "1" = chosen by this user.
 */
class TiKuQuestionTagBean {
    var tags_id: String = ""
    var tags_name: String? = ""
    var number: String = ""
    var is_choice: String? = "0"
}
