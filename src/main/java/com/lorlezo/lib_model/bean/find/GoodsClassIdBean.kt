/*
 * Holds one course id, non-null and "0" until set.
 */
package com.lorlezo.lib_model.bean.find

class GoodsClassIdBean {
    var course_id: String = "0"
}
