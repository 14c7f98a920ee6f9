package com.lorlezo.lib_model.bean.app

/**
 * Start data kept in MMKV under "app_start_data": agreement, privacy, licence and help links, and
 * the share texts.
 */
class AppStartDataBean {
    var syxy_url: String? = ""
    var yszc_url: String? = ""
    var yyzz_url: String? = ""
    var about_url: String? = ""
    var plsm_img_url: String = ""
    var gnsm_img_url: String = ""
    var instruction_url: String = ""
    var shary_img_url: String = ""
    var shary_url: String = ""
    var shary_title: String = ""
    var shary_head: String = ""
}
