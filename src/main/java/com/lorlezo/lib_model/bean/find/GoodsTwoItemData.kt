package com.lorlezo.lib_model.bean.find

import java.io.Serializable

/**
 * Second level of a goods item's options; three_list holds the buyable properties.
 */
data class GoodsTwoItemData(
    val id: String? = "",
    val name: String? = "",
    val recommend_words: String? = "",
    val img_url: String? = "",
    val three_list: List<GoodsOneItemData> = arrayListOf()
) : Serializable
