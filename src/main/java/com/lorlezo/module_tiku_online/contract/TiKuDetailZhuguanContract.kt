/*
 * Declares the View and Presenter pair for a subjective question page, which has no option list.
 * Besides the usual explanation, it has a top explanation with its own show/hide pair. The
 * presenter gets the question and mode flags through refreshData, and seeAnswer reveals the
 * reference answer. submitAnswer and submitAnswerOnResume hand the answer on.
 */
package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel

/**
 * MVP contract of a subjective (主观) question page: the reference answer is shown on request and
 * the user judges the own answer.
 */
interface TiKuDetailZhuguanContract {

    interface View : IBaseView {
        fun hideQuestionType()
        fun showQuestionType(type: String)
        fun showContent(content: String)
        fun showTopVideoLayout(imgUrl: String?)
        fun hideTopVideoLayout()
        fun showTitleImage(imgUrl: String, isOnlyImage: Boolean)
        fun hideTitleImage()
        fun showExplain(bean: QuestionBean)
        fun hideExplain()
        /**
         * The top explanation is separate from showExplain/hideExplain, so clearing every
         * explanation takes both hide calls.
         */
        fun showTopExplain(bean: QuestionBean)
        fun hideTopExplain()
        fun hideComment()
        fun showCommentNum(num: String?)
        /**
         * As on the fill-in page, the ignore-tips layout has only a show call.
         */
        fun showIgnoreTipsLayout()
        fun reload()
        fun checkNext()
        fun addExamAnswer(bean: OnlineUserAnswerCacheBean)
    }

    interface Presenter : IPresenter<View> {
        fun seeAnswer()
        fun submitAnswerOnResume(bean: QuestionBean, isTestAnswerModel: Boolean)
        fun refreshData(bean: QuestionBean,
                        appType: String,
                        isSee: Boolean,
                        isExam: Boolean,
                        isReview: Boolean,
                        isQuickAnswerModel: Boolean,
                        isTestAnswerModel: Boolean,
                        viewModel: TiKuQuestionDetailViewModel?)
        fun submitAnswer(bean: QuestionBean,
                         isExam: Boolean,
                         isTestModel: Boolean,
                         isReview: Boolean,
                         viewModel: TiKuQuestionDetailViewModel?)
    }
}
