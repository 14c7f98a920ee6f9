package com.lorlezo.lib_model.Event

/**
 * Posted after an error correction was added (add = true) or otherwise changed.
 */
class JCAboutEvent(private val add: Boolean) {
    fun isAdd(): Boolean = add
}
