/*
 * Models one node of a sheet's chapter tree so it can sit in an expandable node list and be handed
 * around as an UnlockBean. Server values stay as Strings; the Int fields and childNode are
 * separate fields with no link to them, so changing one never updates the other.
 */
package com.lorlezo.lib_model.bean.tiku

import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.library.adapter.base.entity.node.BaseExpandNode
import com.lorlezo.library.adapter.base.entity.node.BaseNode

/**
 * A chapter of a question sheet (test centre), nested through list. level, childNode and the *Int
 * counts are filled in by the app when the tree is built.
 */
class SheetChapter : BaseExpandNode(), UnlockBean {
    var chapter_id: String? = ""
    var parent_id: String? = ""
    var title: String? = ""
    var chapter_parent_title: String? = ""
    /**
     * Counts arrive as Strings defaulting to "0"; countInt and rightCountInt do not track them, so
     * after editing one the matching Int must be set too.
     */
    var question_num: String? = "0"
    var count: String? = "0"
    var right_count: String? = "0"
    var wrong_count: String? = "0"
    /**
     * Nested chapters as received; childNode is the separate child list the node base type
     * declares, it starts null and is not derived from list.
     */
    var list: MutableList<SheetChapter>? = null

    /**
     * level defaults to 0 and isContinue to false; nothing in this class sets them from the reply.
     */
    var level: Int = 0
    var countInt: Int = 0
    var rightCountInt: Int = 0
    var answerNumInt: Int = 0
    var isContinue: Boolean = false

    override var childNode: MutableList<BaseNode>? = null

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
     * is_top, tabKey, appId and appType are non-null as declared, unlike the other unlock fields.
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
}
