/*
 * Mutable holder of one answer sheet's review result, every field a string defaulting to empty.
 */
package com.lorlezo.lib_model.bean.linetiku

class MachineReviewBean {
    var sheet_id:String=""
    var sheet_title:String=""
    var sheet_type:String=""
    var score:String=""
    var total_score:String=""
    var first_score:String=""
    var answer_time:String=""
}
