/*
 * Pairs the message-list view with its presenter. The presenter refreshes or pages the list and
 * acts on a message given its comment item, a video id, a circle id with its app values, or a FAQ
 * id. The view takes the page data and the result of each load.
 */
package com.lorlezo.lib_model.contract

import android.os.Bundle
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean

/**
 * 我的消息
 */
interface MyMessageContract {
    interface View : IBaseView {
        /**
         * The screen's arguments, or null when it has none.
         */
        fun getIntent(): Bundle?

        /**
         * Page 1: replaces the list.
         */
        fun showMessageData(mList: ArrayList<HomeMessageItemBean>)

        fun showMoreData(mList: ArrayList<HomeMessageItemBean>)

        fun refreshSuccess()

        fun loadMoreSuccess(noMore: Boolean)
    }

    interface Presenter : IPresenter<View> {
        fun refreshData()

        fun loadMoreData()

        fun goComment(item: HomeMessageItemBean)

        fun getVideoDetails(videoId: String)

        fun getCircleInfo(circleId: String, appType: String, appID: String)

        fun getFaqContent(faqId: String)
    }
}
