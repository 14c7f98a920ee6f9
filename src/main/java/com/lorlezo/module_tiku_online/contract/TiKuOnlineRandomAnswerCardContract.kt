package com.lorlezo.module_tiku_online.contract

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * The answer card of a random paper: the drawn questions (QuestionConstants), filtered by type,
 * year and category, redone, and their answers committed as a random record.
 */
interface TiKuOnlineRandomAnswerCardContract {
    interface View : IBaseView {
        fun showRandomCommit()
        fun hideRandomDialog()
        fun hideRandomDialogNoQ()
        fun changeLoadingQuestionLayout(span: SpannableStringBuilder)
        fun refreshAgainData()
        fun refreshAdapter()
        fun initTabSelect(type: List<String>, year: List<String>)
        fun showChildTitleDetail()
        fun showChildTitleExam()
        fun showChildTitleSheet()
        fun showChildTitleBook()
        fun showRandomAgain()
        fun hideRandomAgain()
        fun commitSuccess()
        fun commitFail(isRandomAgain: Boolean)
    }

    interface Presenter : IPresenter<View> {
        fun commitAnswer(isRandomAgain: Boolean)
        fun updateData(year: String, type: String, wrongType: String)
        fun redoQuestion()
        fun calculateSiftTab()
    }
}
