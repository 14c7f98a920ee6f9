/*
 * Declares a paged message list: getMessageList feeds the first page to showMessageList, and
 * loadMoreMessage feeds later pages to showMoreMessage, whose haveMore says whether another page
 * may follow.
 */
package com.lorlezo.module_forum.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean

/**
 * The user's forum messages, paged.
 */
interface ForumMessageListContract {
    interface View : IBaseView {
        fun showMessageList(list: List<HomeMessageItemBean>)
        fun showMoreMessage(list: List<HomeMessageItemBean>, haveMore: Boolean)
    }

    interface Presenter : IPresenter<View> {
        fun getMessageList()
        fun loadMoreMessage()
    }
}
