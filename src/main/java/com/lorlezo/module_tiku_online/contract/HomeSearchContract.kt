package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean

/**
 * Question search of the question-bank home: hot-search ads until a search runs, then the paged
 * results for the keywords the View supplies.
 */
interface HomeSearchContract {
    interface View : IBaseView {
        fun getKeyWords(): String
        fun showSearchAd(list: MutableList<ItemAdBean>?)
        fun refreshSuccess()
        fun loadMoreSuccess(haveMore: Boolean)
        /**
         * Every page loaded so far, in order.
         */
        fun showSearchResult(mList: ArrayList<OnlineQuestionBean>)
    }

    interface Presenter : IPresenter<View> {
        fun refreshData()
        fun loadMoreData()
    }
}
