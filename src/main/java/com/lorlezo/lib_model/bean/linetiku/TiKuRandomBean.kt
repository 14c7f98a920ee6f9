package com.lorlezo.lib_model.bean.linetiku

/**
 * The random-practice page: its tabs or the book's chapters, the unlock state (rand_unlock_type
 * "2" means a trial until bought through service_id), and the last settings used with the flags
 * that tell whether to restore them.
 */
class TiKuRandomBean {
    var question_tab: List<RandomQuestionTab> = ArrayList()
    var book_chapter: MutableList<RandomChapter> = mutableListOf()
    var is_rand_year: String = ""
    var rand_unlock_type: String? = ""
    var is_unlock: String? = ""
    var service_id: String? = ""
    var is_rand_question: String? = ""
    var pro_history: RandomHBean? = null
    var pro_history_syn: Boolean = false
    var pro_history_out: Boolean = false
    var pro_show_dialog: Boolean = false
    var history_tab_index: Int = 0
}
