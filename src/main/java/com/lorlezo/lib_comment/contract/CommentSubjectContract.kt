/*
 * View gets a chapter list, a load failure, or an integer flag that chooses the empty view; the
 * Presenter's only request is getData.
 */
package com.lorlezo.lib_comment.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.online.OnLineChapterBean

/**
 * Pairs the chapter list of collected comments with its presenter.
 */
interface CommentSubjectContract {
    interface View : IBaseView {
        fun showChapterList(chapterList: List<OnLineChapterBean>)
        fun loadFailed()
        fun setListEmptyView(flag: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getData()
    }
}
