/*
 * Splits the exam introduction into a presenter that loads the sheet and its live class and routes
 * every button, and a view that receives display strings. Starting runs in steps: the fragment
 * answers showCarefulDialog with enterExamPage(…, false) and showContinueDialog with
 * checkChangeAnswer, passing along the time it was given.
 */
package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.bean.linetiku.QuestionAndMutableBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean

/**
 * The introduction of a real-exam / mock-exam sheet: its facts, the user's score, starting or
 * continuing the exam, its live class, and its review, wrong, collected, note, comment and rank
 * pages.
 */
interface FindExamIntroduceContract {
    interface Presenter : IPresenter<View> {
        fun getSheetExamInfo(sheet_id: String)
        fun getLiveInfo(cate_id: String)
        /**
         * currentTime is in milliseconds; the fragment multiplies the server's seconds by 1000
         * before passing it.
         */
        fun startExam(currentTime: Long)
        fun enterExamPage(currentTime: Long, isNormal: Boolean)
        /**
         * isContinue receives the Boolean that the fragment's continue dialog reports.
         */
        fun checkChangeAnswer(it: SheetInfoNewBean, sheetQueBean: QuestionAndMutableBean, currentTime: Long, isContinue: Boolean)
        fun lookBack()
        fun toWrong()
        fun toColl()
        fun toNote()
        fun toComment()
        fun toSheetComment()
        fun toRank()
        fun clearLock(type: String)
        fun checkUnLock()
    }

    interface View : IBaseView {
        fun showLiveBtn(bean: CourseClassBean)
        fun hideLiveBtn()
        fun showIntroduceContent(content: String)
        fun showExamTitle(title: String)
        fun showExamType(type: String?)
        fun showTotalScore(score: String)
        fun showTotalQuestionNum(num: String)
        fun showRankBtn()
        fun hideRankBtn()
        fun showNormalBtn()
        fun showUserScore(isPublic: Boolean, score: String, isAnswer: Boolean)
        fun showExamTime(time: String)
        fun showCommentCount(count: String?)
        /**
         * Every value arrives as a server string. The fragment treats "1" as true for isUnlock,
         * isAnswer and isExam, and reads currentTime as seconds.
         */
        fun setStartBtn(isExam: String?, isUnlock: String?, isAnswer: String?, buttonType: String?, dateStart: String,
                        dateEnd: String, examTime: String, currentTime: String?, intoExamTime: String?)
        fun showStartTime(time: String)
        fun showCarefulDialog(prompt: String)
        /**
         * firstUndoIndex is zero-based; the fragment shows it plus one.
         */
        fun showContinueDialog(info: SheetInfoNewBean, bean: QuestionAndMutableBean, currentTime: Long, firstUndoIndex: Int)
    }
}
