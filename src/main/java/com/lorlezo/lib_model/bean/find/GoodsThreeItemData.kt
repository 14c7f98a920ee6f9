package com.lorlezo.lib_model.bean.find

import java.io.Serializable

/**
 * Top level of a goods item's options (GoodsDetailData.one_list).
 */
data class GoodsThreeItemData(
    val id: String? = "",
    val name: String? = "",
    val recommend_words: String? = "",
    val img_url: String? = "",
    val two_list: List<GoodsTwoItemData> = arrayListOf()
) : Serializable
