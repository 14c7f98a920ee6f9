package com.lorlezo.lib_model.bean.login

import java.io.Serializable

/**
 * The user's account in one app; the id and the official flag may come on the item or inside
 * info.
 */
class ItemUserData : Serializable {
    var app_id: String = ""
    var user_id: String? = ""
    var info: Info? = null

    // Private, so it has no JVM getter to clash with is_official(), the form callers read it by.
    private var is_official: String? = null

    fun is_official(): String? = is_official

    /**
     * The account details of the app.
     */
    class Info : Serializable {
        var user_id: String? = ""

        private var is_official: String? = null

        fun is_official(): String? = is_official
    }
}
