package com.lorlezo.lib_model.bean.linetiku

import java.io.Serializable

/**
 * A video explaining a question: its title, cover, label image and description.
 */
class OnlineQuestionMedia : Serializable {
    var media_id: String = ""
    var title: String = ""
    var media_img: String = ""
    var label_img: String? = ""
    var explain: String = ""
}
