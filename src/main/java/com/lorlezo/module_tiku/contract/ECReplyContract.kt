/*
 * Splits one correction thread into a presenter that loads, pages and changes replies and a view
 * that shows them. List results come wrapped in PinnedHeaderEntity, so header rows and reply rows
 * share one list, and haveMore tells the view whether getMoreList has another page to fetch.
 */
package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.tiku.ErrorCBean

/**
 * One correction (纠错) and its replies.
 */
interface ECReplyContract {
    interface Presenter : IPresenter<View> {
        fun getNewList()
        fun getMoreList()
        fun commitReply(content: String, imgPath: String, bean: ErrorCBean, position: Int = -1)
        fun updateErrorC(bean: ErrorCBean, content: String, imgPath: String, position: Int)
        fun deleteErrorC(question_feedback_id: String?, position: Int)
        fun reportErrorCorrection(bean: ErrorCBean)
        fun correctionAnser(bean: ErrorCBean, position: Int)
        fun correctionDigg(bean: ErrorCBean)
        fun correctionOppo(bean: ErrorCBean)
    }

    interface View : IBaseView {
        fun showHeaderData(bean: ErrorCBean)
        fun showList(list: List<PinnedHeaderEntity<ErrorCBean>>, haveMore: Boolean)
        fun loadMoreList(list: List<PinnedHeaderEntity<ErrorCBean>>, haveMore: Boolean)
        /**
         * The success callbacks carry the row position the request was made with, so the view can
         * change that one row without reloading the list.
         */
        fun updateErrorSuccess(position: Int)
        fun deleteErrorSuccess(position: Int)
    }
}
