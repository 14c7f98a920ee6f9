package com.lorlezo.lib_model.bean.linetiku

/**
 * The options of the profile form: work times and education levels.
 */
class OnLineUserInfoBean {
    var work_time: List<PerfectUserInfoBean>? = null
    var edu_data: List<PerfectUserInfoBean>? = null
}
