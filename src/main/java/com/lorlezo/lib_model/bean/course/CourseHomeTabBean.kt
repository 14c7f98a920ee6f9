package com.lorlezo.lib_model.bean.course

/**
 * A course category tab of the course home page.
 */
class CourseHomeTabBean {
    var cate_id: String = ""
    var cate_name: String = ""
}
