package com.lorlezo.lib_model.util

/**
 * Fixed year-range choices of the question filters. The texts match
 * TiKuOnLineHelper.getYearByYearString / getYearStringByYear.
 */
object ExampleUtil {

    /** Ranges offered by random practice. */
    val randomYearList: List<String> = listOf("近5年", "近10年", "近15年", "近20年", "排除近3年", "排除近5年")

    /** Ranges offered by the answer card filter, led by "全部" and "自定义". */
    fun getTiKuPreparation(): List<String> {
        return listOf("全部", "自定义") + randomYearList
    }
}
