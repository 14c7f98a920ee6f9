/*
 * One random-question tab: its flags are strings, and its chapter list starts empty, not null.
 */
package com.lorlezo.lib_model.bean.linetiku

class RandomQuestionTab {
    var id: String = ""
    var key: String = ""
    var type: String = ""
    var rand_title: String = ""
    var is_rand_year: String = ""
    var is_show: String = ""
    var is_rand_exam: String = ""
    var catalogue_title:String = ""
    /**
     * This is the only field that is nullable and defaults to null.
     */
    var study_tab_key: String? = null
    var chapter_list: MutableList<RandomChapter> = mutableListOf()
}
