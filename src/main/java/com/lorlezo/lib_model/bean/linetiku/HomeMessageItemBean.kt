package com.lorlezo.lib_model.bean.linetiku

/**
 * A message to the user (system, comment, forum): its title, text and time. type and t_type say
 * what it is about and where a tap goes; t_id and the question, sheet, chapter, course and comment
 * ids locate the target. is_link "1" opens and_url (ltype picks how).
 */
class HomeMessageItemBean {
    var id: String = ""
    var title: String = ""
    var content: String = ""
    var ctime: String = ""
    var app_id: String = ""
    var app_type: String = ""
    var type: String = ""
    var t_type: String = ""
    var t_id: String = ""
    var tab_key: String = ""
    var question_id: String = ""
    var comment_id: String = ""
    var parent_id: String = ""
    var sheet_id: String = ""
    var sheet_type: String = ""
    var chapter_id: String = ""
    var chapter_parent_id: String = ""
    var chapter_title: String = ""
    var course_id: String = ""
    var rooms_id: String = ""
    var authentication_reward: String = ""
    var is_link: String = ""
    var ltype: String = ""
    var and_url: String = ""
}
