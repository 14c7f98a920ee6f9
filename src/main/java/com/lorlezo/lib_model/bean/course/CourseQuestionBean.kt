package com.lorlezo.lib_model.bean.course

import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.linetiku.QuestionEnterAnswerBean
import com.lorlezo.lib_model.bean.tiku.MaterialsBean

/**
 * The questions linked to a video, with the app and sheet they belong to, their materials and the
 * answers the user wrote for them.
 */
class CourseQuestionBean {
    var app_id: String = ""
    var app_type: String = ""
    var tab_key: String = ""
    var sheet_id: String = ""
    var sheet_type: String? = null
    var list: List<OnlineQuestionBean>? = null
    var materials_list: MutableList<MaterialsBean>? = null
    var answer_text: List<QuestionEnterAnswerBean>? = null
}
