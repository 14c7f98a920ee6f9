/*
 * Holds one comment or reply as a list row, and rebuilds its question title with the blank
 * placeholders filled in. The constructor fields carry the comment's raw values, mostly as
 * nullable strings, and replay nests child comments of the same type. questionTitle drives four
 * nested split passes into one shared SpanUtils: %B segments go to getSpanC1, its %C1 segments go
 * to getSpanC2, its %C2 segments go to getSpanCZ, which splits on %Z. Each level appends its own
 * key's answer between the segments it splits.
 */
package com.lorlezo.lib_model.bean.comment

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.bean.tiku.MaterialsBean

/**
 * Every constructor parameter has a default, so an instance can be built with no arguments.
 * MultiItemEntity lets a multi-type list adapter pick the row layout from getItemType.
 */
class CommentListItemBean(
        var big_user_id: String? = "",
        var avatar: String? = "",
        var coll_num: String? = "",
        var comment_id: String? = "",
        var content: String? = "",
        var ctime: String? = "",
        var digg_count: String? = "",
        var f_id: String? = "",
        var img_url: String? = "",
        var is_coll: String? = "",
        var is_del: String? = "",
        var is_digg: String? = "",
        var is_official: String? = "",
        var is_oppos: String? = "",
        var is_readed: String? = "",
        var location: String? = "",
        var nickname: String? = "",
        var oppos_num: String? = "",
        var publish_time: String? = "",
        var question_id: String? = "",
        var replay: List<CommentListItemBean>? = ArrayList<CommentListItemBean>(),
        var reply_num: String? = "",
        var to_user_id: String? = "",
        var user_id: String? = "",
        var postgraduate_name: String? = "",
        val colleges_name: String? = "",
        var media_id: String? = "",
        var isShowType: Int = 0,
        var isShowContentType: Int = 0,
        var parent_id: String? = "",
        var chapter_parent_id: String? = "",
        var lecture_id: String? = "",
        var sheet_id: String? = "",
        var username: String? = "",
        var address: String? = "",
        var questionInfo: OnlineQuestionBean? = null,
        var lecture_info: ItemTextBooksChildBean? = null,
        var materials_list: List<MaterialsBean>? = null,
        val is_author: String? = "",
        val point_id: String? = "",
        var topic_id: String? = "",
        val experience_id: String? = "",
        val url: String? = "",
        var circle_id: String? = "",
        var faq_content_id: String? = "",
        var questionIsShow: Boolean = false,
        var isShowAllCommentContent: Boolean = false,
        var isHaveAdvertisement: Boolean = false,
        var advertisementImgUrl: String? = "",
        var advertisementUrl: String? = "",
        var advertisementType: String? = "",
        var idea_id: String? = "",
        private var is_scribe: String? = "",
        var question_title: String? = "",

        var chapter_id: String? = "",
        var chapter_title: String? = "",
        var chapter_parent_title: String? = "",
        var reply_comment_count: String? = "",
        var blanks_answer: HashMap<String, List<String>>? = null,
        var hospital: String = "",
        var identity_type: String = "",
        var is_examine: String = "") : MultiItemEntity {
    /**
     * 当为评论的评论时，增加父评论
     */
    var parent_comment: CommentListItemBean? = null
    // Position of this reply among its siblings. It defaults to 0 and nothing in this class
    // changes it.
    var reply_index: Int = 0

    // Returns the fixed view type 4 for every instance, so all comments and nested replies share
    // one row type in the adapter.
    override fun getItemType(): Int = 4

    // Gives read access to the private is_scribe field, which has no public getter of its own.
    fun is_scribe() = is_scribe


    /**
     * Builds the question title, filling the %B / %C1 / %C2 / %Z blanks with the answers from blanks_answer.
     */
    val questionTitle: String get() {
        val span = SpanUtils()
        // If question_title is null, the chain stops here: nothing is appended and the getter
        // returns an empty string.
        question_title?.split("%B")?.forEachIndexed { index0, s0 ->
            getSpanC1(s0, span)
            // An answer goes only between segments, never after the last one. For example,
            // "a%Bb%Bc" with B answers [x] gives a, x, b, c, which is "axbc", because index 1
            // finds no second answer.
            if (index0 != question_title?.split("%B")?.size?.minus(1)) {
                blanks_answer?.get("B")?.let { list0 ->
                    if (list0.size > index0) {
                        span.append(
                                (blanks_answer?.get("B"))?.get(index0) ?: ""
                        )
                    }
                }
            }
        }
        // create() builds the span and toString drops any styling, so the result is plain text.
        return span.create().toString()
    }

    private fun getSpanC1(str: String, span: SpanUtils) {
        // The index counts segments only within this string, so C1 answers are numbered from 0
        // again for each %B segment passed in.
        str.split("%C1").forEachIndexed { index, s ->
            getSpanC2(s, span)
            if (index != str.split("%C1").size - 1) {
                // If the C1 key is missing or its list is too short, nothing is appended and the
                // placeholder simply disappears.
                blanks_answer?.get("C1")?.let { list0 ->
                    if (list0.size > index) {
                        span.append((blanks_answer?.get("C1"))?.get(index) ?: "")
                    }
                }
            }
        }
    }

    private fun getSpanC2(str: String, span: SpanUtils) {
        // Same scheme one level deeper: C2 answers are indexed within each %C1 segment.
        str.split("%C2").forEachIndexed { index, s ->
            getSpanCZ(s, span)
            if (index != str.split("%C2").size - 1) {
                blanks_answer?.get("C2")?.let { list0 ->
                    if (list0.size > index) {
                        span.append((blanks_answer?.get("C2"))?.get(index) ?: "")
                    }
                }
            }
        }
    }

    private fun getSpanCZ(str: String, span: SpanUtils) {
        // This is the innermost pass and the only place the literal text is appended, after all
        // four placeholder kinds have been split out.
        str.split("%Z").forEachIndexed { index, s ->
            span.append(s)
            if (index != str.split("%Z").size - 1) {
                // Z answers follow the same index and length rules as the outer keys.
                blanks_answer?.get("Z")?.let { list0 ->
                    if (list0.size > index) {
                        span.append((blanks_answer?.get("Z"))?.get(index) ?: "")
                    }
                }
            }
        }
    }
}
