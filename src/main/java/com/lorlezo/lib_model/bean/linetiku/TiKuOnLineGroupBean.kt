package com.lorlezo.lib_model.bean.linetiku

/**
 * A question bank the user can pick, with what its requests need (sign string, encryption prefix,
 * profile fields). p_ids lists its category ids.
 */
class TiKuOnLineGroupBean {
    var id: String = ""
    var app_id: String = ""
    var app_type: String = ""
    var title: String = ""
    var short_title: String = ""
    var sign_string: String = ""
    var encry_prefix: String = ""
    var user_profile: List<String>? = null
    var p_ids: String = ""
}
