package com.lorlezo.lib_model.bean.fushi

/**
 * A question of an assess-points paper (its score as a number string), and a point of the
 * guess-what-you-want dialog.
 */
class AssessPointsDetails {
    var id: String? = ""
    var title: String? = ""
    var score: String? = ""
}
