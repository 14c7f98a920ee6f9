package com.lorlezo.lib_model.bean.linetiku

/**
 * The schools of the picker and the time they were last changed, cached per app type.
 */
class OnLineSchoolListBean {
    var school_time: String = ""
    var school_data: ArrayList<OnLineSchoolData> = ArrayList()
}
