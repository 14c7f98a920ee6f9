package com.lorlezo.module_fushi.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.bean.fushi.AssessPointsDetails

/**
 * A question row of the assess-points list: the question and what the user entered for it, their
 * answer and whether they got it right ("1" right, "0" wrong, "" not marked yet).
 */
class AssessPointsQuestionItem(val question: AssessPointsDetails) : MultiItemEntity {
    var answer: String = ""
    var isRight: String = ""

    override fun getItemType(): Int = TYPE_QUESTION

    companion object {
        const val TYPE_QUESTION = 1
        const val TYPE_COMMIT = 2
        /** The title of the comment area; type 4 rows are the comments (CommentListItemBean). */
        const val TYPE_COMMENT_TITLE = 3
    }
}

/** A row without data of its own (the commit button, the comment area title). */
class AssessPointsSimpleItem(private val type: Int) : MultiItemEntity {
    override fun getItemType(): Int = type
}
