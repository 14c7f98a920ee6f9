package com.lorlezo.lib_model.bean.tiku

/**
 * An exam's sign-up rules: the education and working-years options, and the combinations that
 * qualify (a higher id means a higher level).
 */
class TKExamBean {
    var registration: Registration? = null
    var requirement: MutableList<Requirement>? = null

    class Registration {
        var education: MutableList<TKExamEducationBean>? = null
        var job_time: MutableList<TKExamJobTimeBean>? = null
    }

    class Requirement {
        var education: String? = ""
        var education_name: String? = ""
        var job_time: String? = ""
        var job_time_name: String? = ""
        var show_type: String? = ""
    }
}
