/*
 * Declares the View and Presenter pair for a fill-in-the-blanks page. Its View adds a fill-in-type
 * layout and an ignore-tips layout to the choice page's parts, and it has no submit-button or
 * exam-out calls. The presenter gets the question and mode flags through refreshData. It also has
 * showAnswerTitle, which no other detail contract has.
 */
package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.OptionBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel

/**
 * MVP contract of a fill-in-the-blanks question page: the blanks are shown in the title, and the
 * user judges the own answer with the options.
 */
interface TiKuDetailFillBlanksContract {

    interface View : IBaseView {
        fun hideQuestionType()
        fun showQuestionType(type: String)
        fun showContent(content: String)
        fun showTopVideoLayout(imgUrl: String?)
        fun hideTopVideoLayout()
        fun showTitleImage(imgUrl: String, isOnlyImage: Boolean)
        fun hideTitleImage()
        /**
         * The fill-in-type layout has its own show/hide pair, kept apart from the option list that
         * showOption draws.
         */
        fun showFillInTypeLayout()
        fun hideFillInTypeLayout()
        fun showExplain(bean: QuestionBean)
        fun hideExplain()
        fun hideComment()
        fun showCommentNum(num: String?)
        fun showOption(userAnswer: String?, answer: String?, option: List<OptionBean>)
        /**
         * The ignore-tips layout has a show call only; this View has no matching hide.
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
        /**
         * showAnswerTitle takes the question with isShow and isSee as two separate flags, so the
         * caller sets both explicitly rather than one being derived from the other.
         */
        fun showAnswerTitle(bean: QuestionBean, isShow: Boolean, isSee: Boolean)
        fun submitAnswer(bean: QuestionBean,
                         isExam: Boolean,
                         isTestModel: Boolean,
                         isReview: Boolean,
                         viewModel: TiKuQuestionDetailViewModel?)
    }
}
