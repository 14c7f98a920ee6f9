package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.library.adapter.base.entity.node.BaseExpandNode
import com.lorlezo.library.adapter.base.entity.node.BaseNode

/**
 * A chapter row of the exam review tree: its questions, how many were right and wrong, and the
 * score got. level 0 is a top chapter, 1 a sub chapter in childNodeList.
 */
class RandomReviewBean : BaseExpandNode() {
    var level: Int = 0
    var chapter_id: String = ""
    var chapter_parent_id: String = ""
    var title: String? = ""
    var number: Int = 0
    var right_num: Int = 0
    var wrong_num: Int = 0
    var score: Double = 0.0
    var questionList: MutableList<OnlineQuestionBean>? = null
    var childNodeList: MutableList<BaseNode>? = null

    /**
     * The questions neither right nor wrong.
     */
    val un_do_num: Int
        get() = number - right_num - wrong_num

    override val childNode: MutableList<BaseNode>?
        get() = childNodeList
}
