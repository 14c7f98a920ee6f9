package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.QuestionBean

/**
 * A man-machine (computer-based) test paper of type 1: moving between questions under the
 * paper's group rules, and handing the paper in.
 */
interface MMTOneQuestionContract {
    interface View : IBaseView {
        fun nextQuestion()
        fun previousQuestion()
        /**
         * [type] picks the dialog text (DialogHelper.showMMTDialog); [questionIds] is its detail
         * (the unanswered numbers or count).
         */
        fun showMMTDialog(type: Int, questionIds: String)
        fun showChangeTypeMMTDialog(index: Int)
        fun changeQuestion(index: Int)
        fun commitPaperSuccess(score: String)
        fun commitPaperFailed()
    }

    interface Presenter : IPresenter<View> {
        fun checkNextQuestion(list: MutableList<QuestionBean>, currentPosition: Int)
        fun checkPreviousQuestion(list: MutableList<QuestionBean>, currentPosition: Int)
        fun checkQuestionCanChange(list: MutableList<QuestionBean>, currentPosition: Int, index: Int)
        fun commitSheetExamAnswer(appId: String?, appType: String?, userId: String?, sheetId: String?, sheetTypeId: String?, questionList: MutableList<QuestionBean>)
    }
}
