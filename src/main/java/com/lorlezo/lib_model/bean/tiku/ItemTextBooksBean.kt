/*
 * Holds one textbook chapter for a multi-type list and also serves as an UnlockBean. The chapter
 * row always reports item type 0, while its lectures (ItemTextBooksChildBean) report 1, so one
 * adapter can tell the two kinds apart. Every unlock property starts empty and is only stored
 * here; none is derived or checked.
 */
package com.lorlezo.lib_model.bean.tiku

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.bean.app.UnlockBean

/**
 * A chapter of a textbook sheet with its lectures (lectureSection). It carries the unlock state of
 * the sheet, so it can be handed to UnlockHelper.
 */
class ItemTextBooksBean : MultiItemEntity, UnlockBean {
    var id: String? = ""
    var title: String? = ""
    /**
     * Defaults to null, not an empty list, so readers must handle null.
     */
    var lectureSection: MutableList<ItemTextBooksChildBean>? = null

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
    /**
     * is_top, tabKey, appId and appType are non-null Strings as declared, unlike the other unlock
     * fields, so Kotlin code cannot assign null to them.
     */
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

    override fun getItemType(): Int = 0
}
