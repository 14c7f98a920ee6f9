package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.bean.online.OnLineChapterBean

/**
 * The random-practice page of a chapter or book: the chapters and years to draw from, whether
 * they are unlocked, the unlock info of the start button, and whether a review is offered.
 */
class TiKuOnlineRandomBean {
    var chapter_list: MutableList<OnLineChapterBean>? = null
    var year_list: MutableList<OnLineChapterBean>? = null
    var is_rand_chapter_unlock: String? = ""
    var is_rand_year_unlock: String? = ""
    var is_review: String? = ""
    var btn_unlock_info: OnLineChapterBean = OnLineChapterBean()
}
