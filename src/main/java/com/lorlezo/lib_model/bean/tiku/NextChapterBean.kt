package com.lorlezo.lib_model.bean.tiku

/**
 * A leaf chapter in reading order, used to move on to the next chapter after finishing one.
 */
class NextChapterBean {
    var chapter_id: String = ""
    var chapter_name: String = ""
    var parent_id: String = ""
    var parent_name: String = ""
    var level: Int = 0
    var count: String = "0"
    private var is_unlock: Boolean = false

    fun is_unlock(): Boolean = is_unlock

    fun set_unlock(unlock: Boolean) {
        is_unlock = unlock
    }
}
