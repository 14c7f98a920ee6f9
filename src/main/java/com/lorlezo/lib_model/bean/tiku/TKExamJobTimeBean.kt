/*
 * One working-years option offered at exam sign-up, with its display title.
 */
package com.lorlezo.lib_model.bean.tiku

class TKExamJobTimeBean {
    var id: String? = ""
    var title: String? = ""
}
