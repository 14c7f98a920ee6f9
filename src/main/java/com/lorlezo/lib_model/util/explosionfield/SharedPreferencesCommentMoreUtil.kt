package com.lorlezo.lib_model.util.explosionfield

import com.lorlezo.lib_model.util.SharedPreferencesUtil

/**
 * Remembers which comment threads the user expanded ("more replies"), keyed by parent comment id.
 * The comment screens clear it when they are built.
 */
class SharedPreferencesCommentMoreUtil private constructor() {

    private val store = SharedPreferencesUtil.create("comment_more")

    fun getValue(key: String?, default: Any): Any = store.getValue(key ?: "", default)

    fun putValue(key: String?, value: Any?) = store.putValue(key ?: "", value)

    fun clear() = store.clear()

    companion object {
        private val sInstance by lazy { SharedPreferencesCommentMoreUtil() }

        @JvmStatic
        fun getInstance(): SharedPreferencesCommentMoreUtil = sInstance
    }
}
