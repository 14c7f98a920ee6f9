/*
 * Declares the presenter and view pair: the presenter takes an integer clock count change, and the
 * view shows counts, week items, day totals, clock records and date bounds.
 */
package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.UserItemClockBean
import com.lorlezo.lib_model.bean.tiku.DaKaItemBean

interface DaKaRiLiContract {
    interface Presenter : IPresenter<View> {
        fun changeClockNum(num: Int)
    }
    interface View : IBaseView {
        fun showClockNum(num: String)
        fun showWeeks(list: List<DaKaItemBean>)
        fun showDakaTime(totalDay: String, continuouslyDay: String)
        fun showClockList(list: List<UserItemClockBean>)
        /**
         * Bounds arrive as separate year, month and day integers, maximum triple first, then
         * minimum.
         */
        fun setMaxMinTime(maxYear: Int, maxMonth: Int, maxDay: Int, minYear: Int, minMonth: Int, minDay: Int)
    }
}
