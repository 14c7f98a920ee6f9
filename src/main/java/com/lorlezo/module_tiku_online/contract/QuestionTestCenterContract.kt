package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.QuestionBean

/**
 * Answering a test-centre (考点) sheet: handing the answers in, collecting questions, the upgrade
 * offer, and reading the shown question aloud part by part.
 */
interface QuestionTestCenterContract {
    interface View : IBaseView {
        fun refreshCollectState(questionId: String, isCollect: Boolean)
        fun addUserAnswerSuccess()
        fun addUserAnswerFailed()
        fun showNextChapterLockDialog()
        fun showLevelTopAd(money: String)
        fun setCommentState()
        fun playText(text: String)
        fun playListText(list: List<String>, index: Int)
    }

    interface Presenter : IPresenter<View> {
        fun addUserAnswer(app_id: String?, app_type: String?, user_id: String?, tab_key: String, tab_type: String, sheet_id: String, sheet_type_id: String?)
        fun collectOrUnCollect(appId: String, appType: String, bean: QuestionBean)
        fun checkGoodsCanLevel(app_id: String?, app_type: String?)
        fun clearSeeIndex(list: List<QuestionBean>)
        /**
         * Splits the shown question into the parts read aloud and reads from [playIndex].
         */
        fun changePlayText(list: List<QuestionBean>, currentQuestion: QuestionBean, playIndex: Int)
    }
}
