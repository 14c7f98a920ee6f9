/*
 * Declares the random-paper history View and Presenter. The View takes the first page and later
 * pages through separate calls, each with an isHaveMore flag. Renaming and deleting report back
 * through their own success calls.
 */
package com.lorlezo.module_tiku_online.contract.random

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.RandomHistoryBean

/**
 * The history of random papers (of the bank, or of one book): paged list, rename, delete, reopen.
 */
interface RandomHistoryContract {
    interface View : IBaseView {
        fun showRefreshList(list: List<RandomHistoryBean>, isHaveMore: Boolean)
        fun showMoreList(list: List<RandomHistoryBean>, isHaveMore: Boolean)
        /**
         * This gets back the position that was passed to updateRandomName, which tells the View
         * which row was renamed.
         */
        fun updateRandomNameSuccess(position: Int)
        fun deleteRandomsSuccess(list: List<RandomHistoryBean>)
    }

    interface Presenter : IPresenter<View> {
        fun refreshHistory()
        fun getMoreHistory()
        fun goToDetails(bean: RandomHistoryBean)
        fun updateRandomName(bean: RandomHistoryBean, name: String, position: Int)
        fun deleteRandoms(list: List<RandomHistoryBean>)
    }
}
