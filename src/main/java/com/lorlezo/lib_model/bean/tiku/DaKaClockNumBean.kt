/*
 * Holds the check-in question count as a nullable string, defaulting to empty.
 */
package com.lorlezo.lib_model.bean.tiku

class DaKaClockNumBean {
    var checkin_question_num: String? = ""
}
