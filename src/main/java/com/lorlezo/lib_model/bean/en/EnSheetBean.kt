/*
 * Combines the unlock settings that UnlockBean requires, all passed in through the constructor,
 * with question-sheet details held in mutable fields set after construction. isHaveChapter derives
 * a chapter flag from is_level.
 */
package com.lorlezo.lib_model.bean.en

import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0

class EnSheetBean constructor(
    override val is_unlock: String,
    override val unlock_type: String,
    override val service_id: String,
    override val unlock_title: String,
    override val unlock_img: String,
    override val unlock_top_img: String,
    override val unlock_head: String,
    override val unlock_share_url: String,
    override val invite_url: String,
    override val invite_num: String,
    override val praise_title_a: String,
    override val praise_title_b: String,
    override val unlock_invite_num: String,
    override val down_time: String,
    override val wx_num: String,
    override val is_pay: String,
    override var is_top: String,
    override val is_qtt: String?,
    override val qtt_url: String?,
    override val qtt_service_ids: String?,
    override var qtt_text: String?,
    override var tabKey: String,
    override var tabType: String?,
    override var appId: String,
    override var appType: String,
    override var unlock_mode: String?,
    override var service_prompt_title: String?,
    override var double_unlock_type: String?,
    override var double_chapter_id: String?,
    override var h5_share_url: String?,
) : UnlockBean {
    var sheet_id: String = ""
    var sheet_title: String = ""
    var desc: String = ""
    var is_level: String = ""
    var question_num: String = ""
    var answer_num: String = ""

    /**
     * These snake_case copies sit beside the constructor's appId, appType and tabKey, and nothing
     * in this class keeps the pairs in step.
     */
    var app_id: String = ""
    var app_type: String = ""

    var tab_key: String = ""
    var note_all_num: String? = ""

    /**
     * Both counter beans start as null, so callers must null-check them before use.
     */
    var examlpe: EnSheetNumberBean? = null
    var wrong: EnSheetNumberBean? = null

    /**
     * is_level goes through checkNullOrEmptyReturn0 first, and any result other than "0" counts as
     * having chapters: "1" gives true, "0" gives false.
     */
    fun isHaveChapter(): Boolean {
        return checkNullOrEmptyReturn0(is_level) != "0"
    }
}
