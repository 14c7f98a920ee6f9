package com.lorlezo.lib_model.extensions

import com.blankj.utilcode.util.GsonUtils
import com.tencent.mmkv.MMKV

/**
 * Stores [value] as text: a String as it is, anything else as its JSON. Readers use
 * decodeString/getString (and parse the JSON). A null value removes the key.
 */
fun MMKV.set(key: String, value: Any?) {
    when (value) {
        null -> removeValueForKey(key)
        is String -> encode(key, value)
        else -> encode(key, GsonUtils.toJson(value))
    }
}
