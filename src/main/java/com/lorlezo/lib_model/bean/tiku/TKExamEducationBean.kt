/*
 * One education option offered at exam sign-up, with its display title.
 */
package com.lorlezo.lib_model.bean.tiku

class TKExamEducationBean {
    var id: String? = ""
    var title: String? = ""
}
