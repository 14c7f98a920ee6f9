package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.UserAnswerBean

/**
 * A lecture section of a pass textbook shown as a web page: collecting it, its comments, its
 * questions and error correction.
 */
interface TiKuWebQuestionDetailsContract {
    interface Presenter : IPresenter<View> {
        fun collClick()
        fun goAllComment()
        fun goMyComment()
        fun getUserAnswerListRandom(): Set<UserAnswerBean>
        fun getUserAnswerRandom(question_id: String): UserAnswerBean?
        fun getCommentCount(isAdd: Boolean)
        fun toQuestion(questionId: String)
        fun toErrorCorrection()
    }

    interface View : IBaseView {
        fun showTitle(title: String?)
        fun showWebContent(url: String?)
        fun showColl(isColl: Boolean, isFirst: Boolean)
        fun showCommentCount(count: String)
        fun isComment(isComment: String)
    }
}
