package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.RandomHistoryBean

/**
 * The random-practice tab of the home page: the paged history of the user's random papers, with
 * renaming, deleting and reopening.
 */
interface RandQuestionContract {
    interface View : IBaseView {
        fun showRefreshList(list: MutableList<RandomHistoryBean>, isHaveMore: Boolean)
        fun showMoreList(list: MutableList<RandomHistoryBean>, isHaveMore: Boolean)
        fun updateRandomNameSuccess(position: Int)
        fun deleteRandomsSuccess(list: MutableList<RandomHistoryBean>)
    }

    interface Presenter : IPresenter<View> {
        fun refreshHistory()
        fun getMoreHistory()
        fun goToDetails(bean: RandomHistoryBean)
        fun updateRandomName(bean: RandomHistoryBean, name: String, position: Int)
        fun deleteRandoms(list: List<RandomHistoryBean>)
    }
}
