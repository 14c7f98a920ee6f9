/*
 * Pairs a presenter that loads, refreshes and clears a sheet's answer records with a view that
 * shows the titles and the question list. clearAnswerRecord names the chapter by its id and parent
 * id and takes the affected question list along with it.
 */
package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.QuestionBean

/**
 * The answer card of a sheet: its questions with their answer state, filters, and redoing.
 */
interface TiKuSheetAnswerCardContract {
    interface Presenter : IPresenter<View> {
        fun getSheetQuestionList()
        fun updateData()
        fun clearAnswerRecord(chapter_id: String, chapter_parent_id: String, isWrongClear: Boolean, list: List<QuestionBean>)
        fun changeNextChapter()
    }

    interface View : IBaseView {
        fun showTitle(title: String)
        fun showChildTitle(childTitle: String)
        fun initSelectLayout()
        fun updateDataView(list: MutableList<QuestionBean>)
        fun updateView()
    }
}
