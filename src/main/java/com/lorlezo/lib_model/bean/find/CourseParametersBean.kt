package com.lorlezo.lib_model.bean.find

import java.io.Serializable

/**
 * One row of the course parameter table on the course detail page.
 */
class CourseParametersBean : Serializable {
    var title: String? = ""
    var content: String? = ""
}
