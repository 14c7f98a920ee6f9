package com.lorlezo.lib_model.bean.tiku

/**
 * The shared material (title text and images) of a case-study question group.
 */
class CaseTitlesBean {
    var title_id: String? = ""
    var common_title: String? = ""
    var common_img_url: MutableList<String>? = null
    var latex_data: MutableList<String>? = null
}
