/*
 * Holds one note or comment entry with its text, image links, nested comment list, linked question
 * and materials; of the constructor values only type and showQuestionInfo are non-null.
 */
package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.bean.tiku.MaterialsBean

data class NoteListBean(
        var cdate:String?="",
        var comment_content: String?,
        var comment_id: String?,
        var comment_img: String?,
        var note_img_url: String?,
        var comment_img_url: String?,
        var comment_list: CommentList?,
        var content: String?,
        var id: String?,
        var question_id: String?,
        var type: String,
        var user_id: String?,
        var showQuestionInfo:Boolean = false,
        var questionInfo: OnlineQuestionBean?,
        var materials_list: List<MaterialsBean>? = null,
        var tab_key: String? = "",
        var vod_id:String?,
        var ctime:String?,
        var app_id:String?
) {
    /**
     * Because these two are declared in the body, the generated equals, hashCode, toString and
     * copy ignore them, and a copy gets them back as empty strings.
     */
    var tab_type: String = ""
    var question_title: String = ""
}
