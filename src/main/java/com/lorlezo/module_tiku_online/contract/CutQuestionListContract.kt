package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean

/**
 * The cut (斩) questions of a chapter, and moving chosen ones back to the bank.
 */
interface CutQuestionListContract {
    interface View : IBaseView {
        fun showQuestions(list: MutableList<QuestionAdapterBean>)
        fun clearSuccess(list: MutableList<QuestionBean>)
        fun clearFail()
    }

    interface Presenter : IPresenter<View> {
        fun clearQuestions(list: List<QuestionBean>)
    }
}
