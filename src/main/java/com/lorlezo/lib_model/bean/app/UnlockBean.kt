package com.lorlezo.lib_model.bean.app

/**
 * What UnlockHelper needs to unlock an item: the lock state, the unlock mode and type, the share
 * texts and links, the goods to buy and the app/tab the item belongs to (set by the list that
 * starts the unlock). Flags are "0"/"1" strings.
 */
interface UnlockBean {
    val is_unlock: String?
    val unlock_type: String?
    val service_id: String?
    val unlock_title: String?
    val unlock_img: String?
    val unlock_top_img: String?
    val unlock_head: String?
    val unlock_share_url: String?
    val invite_url: String?
    val invite_num: String?
    val praise_title_a: String?
    val praise_title_b: String?
    val unlock_invite_num: String?
    val down_time: String?
    val wx_num: String?
    val is_pay: String?
    val is_top: String
    val is_qtt: String?
    val qtt_url: String?
    val qtt_service_ids: String?
    val qtt_text: String?
    var tabKey: String
    var tabType: String?
    var appId: String
    var appType: String
    val unlock_mode: String?
    val service_prompt_title: String?
    val double_unlock_type: String?
    val double_chapter_id: String?
    val h5_share_url: String?
}
