package com.lorlezo.lib_model.bean.linetiku

/**
 * One ad: its day and night images, label image, title and where a tap goes. type is the jump
 * type for and_url; is_pop "1" opens a contact pop-up (jump_type, teacher_group_id, qqgroup_id)
 * instead of jumping.
 */
class ItemAdBean {
    var title: String = ""
    var img_url: String = ""
    var and_img_url: String = ""
    var and_night_img_url: String? = ""
    var label_img_url: String? = ""
    var and_url: String = ""
    var type: String = ""
    var is_pop: String? = ""
    var jump_type: String? = ""
    var teacher_group_id: String? = ""
    var qqgroup_id: String? = ""
}
