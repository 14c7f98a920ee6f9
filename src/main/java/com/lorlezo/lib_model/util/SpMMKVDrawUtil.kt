package com.lorlezo.lib_model.util

import com.tencent.mmkv.MMKV

/**
 * Separate MMKV store for the draft drawings made on questions, so the cache can be cleared
 * without touching other data.
 */
class SpMMKVDrawUtil {
    companion object {
        fun getInstance(): MMKV {
            return MMKV.mmkvWithID("question_draw")
        }

        fun clear() {
            getInstance().clearAll()
        }
    }
}
