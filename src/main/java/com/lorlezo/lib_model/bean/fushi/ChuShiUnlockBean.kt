/*
 * Adapts a share of the app to UnlockBean. Five constructor values pass straight through,
 * recover_url, uri_url, sso_id and sso_type are mapped onto four interface members, and every
 * other member starts from a fixed value.
 */
package com.lorlezo.lib_model.bean.fushi

import com.lorlezo.lib_model.bean.app.UnlockBean

/**
 * What sharing the app hands to UnlockHelper: the share title and image, the share text
 * (recover_url) and link (uri_url), and the app (sso_id, sso_type) it is shared from.
 */
class ChuShiUnlockBean(
    override val is_unlock: String?,
    override val unlock_type: String?,
    override val service_id: String?,
    override val unlock_title: String?,
    override val unlock_img: String?,
    val recover_url: String? = "",
    val uri_url: String? = "",
    val sso_id: String = "",
    val sso_type: String = ""
) : UnlockBean {
    /**
     * Both getters read the constructor values on each call, so the share text and link always
     * follow recover_url and uri_url.
     */
    override val unlock_head: String?
        get() = recover_url
    override val unlock_share_url: String?
        get() = uri_url
    /**
     * These copy sso_id and sso_type once, at construction; assigning appId or appType later
     * leaves sso_id and sso_type unchanged.
     */
    override var appId: String = sso_id
    override var appType: String = sso_type
    override val unlock_top_img: String? = null
    override val invite_url: String? = null
    override val invite_num: String? = null
    override val praise_title_a: String? = null
    override val praise_title_b: String? = null
    override val unlock_invite_num: String? = null
    override val down_time: String? = null
    override val wx_num: String? = null
    override val is_pay: String? = null
    /**
     * This is the only fixed member set to "1". All the other fixed members are null, except
     * tabKey, which starts as "".
     */
    override val is_top: String = "1"
    override val is_qtt: String? = null
    override val qtt_url: String? = null
    override val qtt_service_ids: String? = null
    override val qtt_text: String? = null
    override var tabKey: String = ""
    override var tabType: String? = null
    override val unlock_mode: String? = null
    override val service_prompt_title: String? = null
    override val double_unlock_type: String? = null
    override val double_chapter_id: String? = null
    override val h5_share_url: String? = null
}
