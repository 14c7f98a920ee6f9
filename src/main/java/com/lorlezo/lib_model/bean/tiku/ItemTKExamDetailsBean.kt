package com.lorlezo.lib_model.bean.tiku

/**
 * One step of an exam's process (报名, 考试, ...): its title and description.
 */
class ItemTKExamDetailsBean {
    var title: String? = ""
    var content: String? = ""
}
