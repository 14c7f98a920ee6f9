/*
 * One RankData.list entry; score is text, so numeric comparison needs parsing.
 */
package com.lorlezo.lib_model.bean.find

class RankItemData {
    var big_user_id: String? = ""
    var nickname: String? = ""
    var avatar: String? = ""
    var score: String? = ""
}
