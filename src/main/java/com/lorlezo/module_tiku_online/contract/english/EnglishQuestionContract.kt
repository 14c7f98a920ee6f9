/*
 * Declares the view and presenter contract for answering English questions. The presenter saves
 * answers, clears seen state and toggles collection. The view reports progress through
 * next-button, tip and answer-result callbacks.
 */
package com.lorlezo.module_tiku_online.contract.english

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.online.EnQuestionBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean

interface EnglishQuestionContract {
    interface View : IBaseView {
        fun showNextBtn()

        fun showTips()

        fun checkNext()

        /**
         * isToRestart is passed from addUserAnswer unchanged to whichever of the success or
         * failure callbacks runs.
         */
        fun addUserAnswerSuccess(isToRestart: Boolean)

        fun addUserAnswerFailed(isToRestart: Boolean)
        fun refreshCollectState(questionId: String, isCollect: Boolean)

    }

    interface Presenter : IPresenter<View> {

        /**
         * isRight and isSee record whether the answer was correct and whether it was viewed.
         */
        fun saveUserAnswer(
            bean: EnQuestionBean,
            isRight: Boolean,
            isSee: Boolean
        )

        fun clearSeeIndex(list: List<QuestionBean>)

        fun addUserAnswer(isToRestart: Boolean)

        /**
         * Every id is nullable, so the presenter must cope with missing values. The outcome
         * reaches the view through refreshCollectState with the question id and new collect flag.
         */
        fun requestCollect(
            appId: String?,
            appType: String?,
            sheetId: String?,
            userId: String?,
            questionId: String?,
            isCollect: Boolean,
            sheetTypeId: String?
        )
    }
}
