/*
 * In the fragment, showMessageData replaces the list, showMoreData appends a page, and noMoreData
 * marks the end. jumpToDetail takes the tapped bean itself rather than a position.
 */
package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean

/**
 * The likes the user received, paged, each leading to what was liked.
 */
interface MyReceivedPraiseContract {
    interface View : IBaseView {
        fun showMessageData(list: List<PraiseOrCommentMsgBean>)
        fun showMoreData(list: List<PraiseOrCommentMsgBean>)
        fun noMoreData()
    }

    interface Presenter : IPresenter<View> {
        fun refreshData()
        fun loadMoreData()
        fun jumpToDetail(bean: PraiseOrCommentMsgBean)
    }
}
