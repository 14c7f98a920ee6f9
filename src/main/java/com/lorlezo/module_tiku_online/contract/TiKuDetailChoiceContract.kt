/*
 * Declares the View and Presenter pair for a choice question page. The presenter receives a
 * QuestionBean and the page's mode flags in refreshData, then drives the View's show and hide
 * calls. Answers go out through submitAnswer, or through submitAnswerOnResume, which takes only
 * the test-answer flag. The optional TiKuQuestionDetailViewModel is passed into both refreshData
 * and submitAnswer.
 */
package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.OptionBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel

/**
 * MVP contract of a choice question page (single, multiple, judge and uncertain choice).
 */
interface TiKuDetailChoiceContract {

    /**
     * Most display parts come in show/hide pairs (question type, top video, title image,
     * explanation), so one page can be set for any question by calling the matching half of each
     * pair.
     */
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
        fun hideComment()
        fun showCommentNum(num: String?)
        /**
         * showOption gets both the user's answer and the right answer, and either may be null, so
         * the View can draw the options for an unanswered question as well as an answered one.
         */
        fun showOption(userAnswer: String?, answer: String?, option: List<OptionBean>)
        fun hideSubmitBtn()
        fun showExamQOutLayout()
        fun reload()
        fun checkNext()
        /**
         * addExamAnswer and removeExamAnswer add or drop one question's cached exam answer, the
         * latter by question id. Of the three detail contracts, only this one has the remove call.
         */
        fun addExamAnswer(bean: OnlineUserAnswerCacheBean)
        fun removeExamAnswer(questionId: String)
    }

    interface Presenter : IPresenter<View> {
        fun seeAnswer()
        fun submitAnswerOnResume(bean: QuestionBean, isTestAnswerModel: Boolean)
        /**
         * The modes are separate booleans: see, exam, review, quick-answer and test-answer.
         * appType is passed here but not to submitAnswer.
         */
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
