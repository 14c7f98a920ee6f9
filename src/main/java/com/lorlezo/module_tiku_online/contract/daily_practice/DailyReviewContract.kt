package com.lorlezo.module_tiku_online.contract.daily_practice

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.DailyDayStatusBean

/**
 * The result of a daily practice: the right rate and its message, the running statistics, the
 * week's check-ins, and practising again.
 */
interface DailyReviewContract {
    interface View : IBaseView {
        fun showDoAgainBtn()
        fun showRateAndDes(rate: String, des: String, qRule: String, isShowAnim: Boolean)
        fun showDailyStatistics(dayCount: String, rightCount: String, answerCount: String)
        fun showWeekStatus(list: MutableList<DailyDayStatusBean>)
    }

    interface Presenter : IPresenter<View> {
        fun doAgain()
    }
}
