package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean

/**
 * The answer card of a chapter (or its wrong, collected, book or review set): the presenter loads
 * and filters the questions, the View holds the filter choices ("全部" when unset) and shows the
 * filtered list.
 */
interface TiKuOnlineAnswerCardContract {
    interface View : IBaseView {
        fun showTitle(title: String)
        fun showChildTitle(title: String)
        fun showRandomTitle()
        fun showWrongLayout()
        fun showData(data: MutableList<QuestionBean>, material: MutableList<MaterialsBean>?)
        fun showQuestionRecord(record: OnlineUserAnswerCacheBean)
        fun initTypeSelect(list: MutableList<String>)
        fun initRandomTabSelect(type: MutableList<String>, year: MutableList<String>)
        fun reloadData()
        fun adapterNotifyDataSetChanged()
        fun getCutText(): String
        fun getYearText(): String
        fun getTypeText(): String
        fun getWrongText(): String
        fun getNumText(): String
        fun getCaseText(): String
    }

    interface Presenter : IPresenter<View> {
        fun getQuestionList()
        fun getQuestionListLocal()
        fun delQuestionInSource(questionId: String?)
        fun refreshQuestion()
        fun reformQuestion(isWrongRedo: Boolean)
        fun updateData()
        fun changeNextChapter()
    }
}
