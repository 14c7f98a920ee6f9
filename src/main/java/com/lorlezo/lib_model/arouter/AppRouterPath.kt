package com.lorlezo.lib_model.arouter

/**
 * Route paths looked up by a key, for screens opened from several places under one name.
 */
object AppRouterPath {
    object MapKey {
        const val KEY_RANDOM_EXAMINATION_SYN_HISTORY = "random_examination_syn_history"
    }

    private val paths = mapOf(
        MapKey.KEY_RANDOM_EXAMINATION_SYN_HISTORY to "/online/RandomHistoryActivity"
    )

    /**
     * The path for [key]; an unknown key gives "".
     */
    fun getPath(key: String): String = paths[key] ?: ""
}
