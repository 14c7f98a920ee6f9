package com.lorlezo.lib_model.bean.personal

/**
 * A course card recommended for the user's subject on the "My" page.
 */
class MySubjectToLessonVo {
    var goods_id: String? = ""
    var title: String? = ""
    var img_url: String? = ""
}
