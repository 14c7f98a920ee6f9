/*
 * Wraps RankItemData entries in a non-null list that starts empty.
 */
package com.lorlezo.lib_model.bean.find

class RankData {
    var list: ArrayList<RankItemData> = arrayListOf()
}
