/*
 * View and Presenter of the review screen. The presenter has a separate load for each paper kind
 * (random, past-year and sheet), plus actions for opening questions, analysis and rank, paging the
 * history and drawing again. The view takes the chapter results, the score, the share data and the
 * history pages.
 */
package com.lorlezo.module_tiku_online.contract

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.RandomHistoryBean
import com.lorlezo.lib_model.bean.linetiku.RandomReviewBean
import com.lorlezo.lib_model.bean.online.ExamShareInfo

/**
 * The review of a handed-in exam (sheet, past-year paper or random paper): the score, the chapter
 * tree of results, the analysis, the rank, the share card, the paper history and drawing again.
 */
interface ExamReviewContract {
    interface View : IBaseView {
        fun showTypeTab()
        fun showRankBtn()
        fun showRandAgainBtn()
        fun showRandRadoBtn()
        fun showData(list: MutableList<RandomReviewBean>)
        /**
         * The total and earned scores are Doubles and the question counts are Ints; isRandom marks
         * a random paper.
         */
        fun showScore(total: Double, num: Double, totalNum: Int, rightNum: Int, wrongNum: Int, isRandom: Boolean)
        fun showExamShareInfo(info: ExamShareInfo, questionNum: Int, rightNum: Int, rightRate: Double)
        /**
         * The first history page also passes a randomId, which later pages sent through
         * showMoreList do not carry.
         */
        fun showRefreshList(list: List<RandomHistoryBean>, isHaveMore: Boolean, randomId: String)
        fun showMoreList(list: List<RandomHistoryBean>, isHaveMore: Boolean)
        fun showRandomCommit()
        /**
         * The loading text arrives as a span, so its styling is decided by the presenter.
         */
        fun changeLoadingQuestionLayout(span: SpannableStringBuilder)
        fun hideRandomDialogNoQ()
    }

    interface Presenter : IPresenter<View> {
        fun getRandomReview()
        fun getYearReview()
        fun getSheetReview()
        fun showDataReverse(isReverse: Boolean)
        fun toQuestions(reviewBean: RandomReviewBean, parent: RandomReviewBean?)
        fun goToAnalysis()
        fun goToRank()
        fun refreshHistory()
        fun getMoreHistory()
        fun randomAgain()
        fun randomRado()
    }
}
