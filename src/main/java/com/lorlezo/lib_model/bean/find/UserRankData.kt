package com.lorlezo.lib_model.bean.find

/**
 * The user's own rank: a1 is the position ("" or "0" = not ranked) out of total_ranking.
 */
class UserRankData {
    var a1: String? = ""
    var score: String? = ""
    var total_ranking: String? = ""
}
