/*
 * Declares the daily practice View and Presenter. The presenter fetches daily statistics, hands
 * answers in with addUserAnswer, and cuts or un-cuts single questions. Results come back through
 * the View's ad-line, success and failure callbacks.
 */
package com.lorlezo.module_tiku_online.contract.daily_practice

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean

/**
 * Answering the daily practice: the ad line, cutting (斩) questions and handing the answers in.
 */
interface DailyQuestionContract {
    interface View : IBaseView {
        fun hideADLayout()
        fun showADLayout(adBean: ItemAdBean)
        fun addUserAnswerSuccess()
        fun addUserAnswerFailed()
        /**
         * This is the only cut callback, and it takes isClear as its one detail. Unlike
         * addUserAnswer, cutting has no failure counterpart.
         */
        fun cutQuestionSuccess(isClear: Boolean)
    }

    interface Presenter : IPresenter<View> {
        fun getDailyStatistics(app_id: String?, app_type: String?)
        /**
         * The question list is nullable and isSynQuestion is a separate flag, while userId is the
         * one id that may not be null.
         */
        fun addUserAnswer(appId: String?, appType: String?, tabKey: String?, tabType: String?, userId: String, isSynQuestion: Boolean, questionList: List<QuestionBean>?)
        fun cutQuestion(chapter_id: String, bean: QuestionBean, tab_key: String, user_id: String, app_id: String, app_type: String)
        /**
         * clearCutQuestion takes chapter_ids, whereas cutQuestion takes a single chapter_id. The
         * other arguments match.
         */
        fun clearCutQuestion(chapter_ids: String, bean: QuestionBean, tab_key: String, user_id: String, app_id: String, app_type: String)
    }
}
