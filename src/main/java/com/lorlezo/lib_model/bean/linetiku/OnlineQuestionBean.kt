/*
 * Holds one question record: its stem, answer and explanation text with image fields, the lettered
 * choices s_a to s_e, the user's answer and right or wrong state, counts, chapter and section
 * placement, and nested option, sub-question and media lists. Counts, flags and scores are kept as
 * strings, and getRemoveRightCount is the one place here that turns such a string,
 * remove_right_count, into an Int. By extending BaseExpandNode and supplying its own childNode
 * list, a record can sit as a node in that library's expandable tree, with children added to the
 * list after construction.
 */
package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.bean.tiku.OptionBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.library.adapter.base.entity.node.BaseExpandNode
import com.lorlezo.library.adapter.base.entity.node.BaseNode

/**
 * Being a data class, the generated equals, hashCode, toString, copy and componentN functions
 * cover only the constructor parameters. Every parameter without a default must be passed by the
 * caller, while the defaulted ones can be left out or named. The var parameters, such as answer,
 * user_answer, is_right, is_wrong and s_num, can be reassigned after construction, and doing so
 * changes equals and hashCode, so a record mutated while it is a key in a hash set or map can no
 * longer be found there. Nullable list fields such as latex_data and question_img default to empty
 * lists, but a null can still be passed, so readers must handle both.
 */
data class OnlineQuestionBean(var answer : String,
                              var blanks_answer : String?,
                              val chapter_disorder_id : String,
                              val chapter_disorder_parent_id : String,
                              val chapter_id : String?,
                              val chapter_parent_id : String?,
                              val chapter_parent_title : String,
                              val chapter_title : String,
                              val collect_count : String,
                              val comment_count : String,
                              val cron_comment_count : String,
                              val ctime : String,
                              val difficulty : String,
                              val explain : String,
                              val explain_img : String,
                              val explainn : String,
                              val explainn_img : String,
                              val is_case : String,
                              val is_coll : String,
                              val is_comment : String,
                              val is_del : String,
                              val is_high_test : String,
                              val is_note : String,
                              var is_right : String,
                              var is_wrong : String,
                              val media_id : String,
                              val media_img : String,
                              val number : String?,
                              val question_id : String,
                              val question_type : String,
                              val recovery : String,
                              val recovery_img : String,
                              val related_question : String,
                              val restore : String,
                              val restore_img : String,
                              val restoren : String,
                              val right_count : String,
                              val s_a : String,
                              val s_a_img : String,
                              val s_b : String,
                              val s_b_img : String,
                              val s_c : String,
                              val s_c_img : String,
                              val s_d : String,
                              val s_d_img : String,
                              val s_e : String,
                              val s_e_img : String,
                              var s_num : String,
                              val score : String,
                              val syllabus : String,
                              val tags_remarks : String,
                              val title : String,
                              val title_img : String,
                              val type : String,
                              var user_answer : String,
                              val user_right_count : String,
                              val user_wrong_count : String,
                              val wrong_count : String,
                              val year : String,
                              val year_id : String,
                              val year_parent_id : String,
                              val option : List<OptionBean>,
                              val question_list : List<OnlineQuestionNumberBean>,
                              val right_percent: String,
                              val materials_id: String,
                              val title_id: String,
                              val title_num: String,
                              var question_type_tips: String,
                              var isContinue:Boolean = false,
                              var tab_key:String = "",
                              var tab_type:String ="",
                              var page_num: String?="",
                              var source: String?="",
                              var test_type_show:String? = "",
                              var dispute_content:String? = "",
                              var section_id:String? = "",
                              var section_title:String? = "",
                              var is_b_y:Boolean = false,
                              var user_id:String = "",
                              var title_vod_url:String  = "",
                              var title_vod_img_url:String  = "",
                              val media : MutableList<OnlineQuestionMedia> = mutableListOf(),
                              val exam_source: String="",
                              var point_id : String? = null,
                              var page_number : String? = null,
                              var exam_title : String? = null,
                              var sheet_id : String="",
                              var cate_title : String="",
                              val latex_data: MutableList<String>? = mutableListOf(),
                              val  question_img: MutableList<String>? = mutableListOf(),
                              var  is_chop: String = "",
                              var base_chapter_parent_id : String? = null,
                              var base_chapter_parent_title : String? = null,
                              var base_chapter_id : String? = null,
                              var base_chapter_title : String? = null,
                              var remove_right_count: String?="0",
                              var sheet_type: String?=null,
                              var correction_count: String?=null,
                              var explain_count: String?=null,
                              var restoren_count: String?=null,
                              var answer_text: String?="",
                              var answer_img: String?="",
                              val score_rule_type: String? = "",
                              val rule_score: String? = "") : BaseExpandNode(){

    // Each instance gets its own empty list, so children added to one record never appear in
    // another. Because this property is declared in the body and not in the constructor, it is
    // left out of equals, hashCode and toString. For the same reason, copy() starts the new record
    // with a fresh empty childNode and does not carry over the original's children.
    override val childNode: MutableList<BaseNode> = mutableListOf()

    // Passes remove_right_count, which may be null and defaults to "0", through
    // checkNullOrEmptyReturn0 and parses the result as an Int. For example, "3" gives 3. The toInt
    // call throws NumberFormatException on text that is not a whole number in Int range, such as
    // "2.5" or "abc", so callers reading server data of unknown shape should expect that
    // exception.
    fun getRemoveRightCount():Int{
        return remove_right_count.checkNullOrEmptyReturn0().toInt()
    }

}
