/*
 * Holds one question sheet or mock exam as a mutable data object. It carries the sheet's identity
 * and display text, exam timing and scores, the user's collection and progress flags, and the
 * unlock fields required by UnlockBean. Every field has a default, so a value that is never set
 * reads as "", "0" or null. The functions at the end only return or set the backing properties and
 * hold no logic of their own.
 */
package com.lorlezo.lib_model.bean.tiku

import com.lorlezo.lib_model.bean.app.UnlockBean

/**
 * A question sheet (题单) or mock exam and the user's state in it. Times are epoch seconds and
 * flags are "0"/"1" strings. Callers read some flags as is_x(); those functions carry their own
 * JVM names so they don't clash with the property getters.
 */
class SheetInfoNewBean : UnlockBean {
    var id: String? = ""
    var sheet_id: String = ""
    var class_id: String? = ""
    var sheet_title: String? = ""
    var sheet_type: String? = ""
    var sheet_style: String? = ""
    var style_type: String? = ""
    /**
     * desc, img_url, exam_time, date_start, date_end and cache_user_num are non-null, so Kotlin
     * callers can use them without a null check.
     */
    var desc: String = ""
    var img_url: String = ""
    var explain: String? = null
    var comment_count: String? = "0"
    var question_type: String? = ""
    var question_source_key: String? = ""
    var question_source_type: String? = ""
    var export_file_name: String? = ""
    var export_file_url: String? = ""
    var share_smallcopy_url: String? = ""
    var tab_key: String? = ""
    var tab_type: String? = ""

    var exam_title: String? = ""
    var exam_words: String? = ""
    var exam_time: String = ""
    var date_start: String = ""
    var date_end: String = ""
    var current_time: String? = ""
    var into_exam_time: String? = ""
    /**
     * Defaults to null rather than "", so an unset value can be told apart from an empty one.
     */
    var open_exam_time: String? = null
    var submit_time: String? = null
    var button_type: String? = ""
    var pop_prompt: String? = null
    var score: String? = ""
    var score_explain: String? = ""
    var cache_total_score: String? = ""
    var cache_topic_num: String? = ""
    var cache_user_num: String = ""

    var is_coll: String? = "0"
    var is_level: String? = ""
    var is_test_see: String? = ""
    private var is_exam: String? = "0"
    private var is_answer: String? = "0"
    private var is_ranking: String? = "0"

    /**
     * Overriding a var needs the exact parent type, so the nullability of each override follows
     * UnlockBean, including the non-null is_top, tabKey, appId and appType.
     */
    override var is_unlock: String? = ""
    override var unlock_type: String? = ""
    override var service_id: String? = ""
    override var unlock_title: String? = ""
    override var unlock_img: String? = ""
    override var unlock_top_img: String? = ""
    override var unlock_head: String? = ""
    override var unlock_share_url: String? = ""
    override var invite_url: String? = ""
    override var invite_num: String? = ""
    override var praise_title_a: String? = ""
    override var praise_title_b: String? = ""
    override var unlock_invite_num: String? = ""
    override var down_time: String? = ""
    override var wx_num: String? = ""
    override var is_pay: String? = ""
    override var is_top: String = ""
    override var is_qtt: String? = ""
    override var qtt_url: String? = ""
    override var qtt_service_ids: String? = ""
    override var qtt_text: String? = ""
    override var tabKey: String = ""
    override var tabType: String? = ""
    override var appId: String = ""
    override var appType: String = ""
    override var unlock_mode: String? = ""
    override var service_prompt_title: String? = ""
    override var double_unlock_type: String? = ""
    override var double_chapter_id: String? = ""
    override var h5_share_url: String? = ""

    @JvmName("isUnlockValue")
    fun is_unlock(): String? = is_unlock

    @JvmName("isPayValue")
    fun is_pay(): String? = is_pay

    @JvmName("isCollValue")
    fun is_coll(): String? = is_coll

    /**
     * Writes is_coll directly, so the next is_coll() call and the property both see the new value.
     */
    @JvmName("setCollValue")
    fun set_coll(coll: String?) {
        is_coll = coll
    }

    @JvmName("isLevelValue")
    fun is_level(): String? = is_level

    fun is_exam(): String? = is_exam

    fun is_answer(): String? = is_answer

    fun is_ranking(): String? = is_ranking
}
