/*
 * Separates a question's correction list into a presenter for paging and per-item actions and a
 * view for the title, bottom name, reward button and list. Create, report and praise address a
 * correction by question_feedback_id, while update and delete take the whole ErrorCBean, which the
 * view's success callbacks then hand back.
 */
package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.ErrorCBean

/**
 * The corrections (纠错) of a question: paged list, replying, editing, deleting, reporting,
 * agreeing and opposing.
 */
interface ErrorCorrectionListContract {
    interface Presenter : IPresenter<View> {
        fun getNewList()
        fun getMoreList()
        fun createFeedback(question_feedback_id: String?, content: String, imgPath: String)
        fun updateFeedback(itemBean: ErrorCBean, content: String, imgPath: String)
        fun deleteFeedback(itemBean: ErrorCBean)
        fun reportFeedback(question_feedback_id: String?, reason: String)
        /**
         * One call covers both agreeing and opposing, chosen by isDigg.
         */
        fun createPraise(question_feedback_id: String?, isDigg: Boolean)
        fun countAdd()
        fun countMin()
    }

    interface View : IBaseView {
        fun showJCCenterBtn(isHaveReward: Boolean)
        fun showTitle(title: String)
        fun showBottomName(name: String)
        fun showList(list: MutableList<ErrorCBean>, haveMore: Boolean)
        fun loadMoreList(list: MutableList<ErrorCBean>, haveMore: Boolean)
        fun updateErrorSuccess(itemBean: ErrorCBean)
        fun deleteErrorSuccess(itemBean: ErrorCBean)
    }
}
