package com.lorlezo.module_tiku_online.contract

import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.TodayWrongStatisticsBean
import com.lorlezo.lib_model.bean.tiku.QuestionTab
import com.lorlezo.lib_model.bean.tiku.WrongBannerBean

/**
 * The wrong-question book: today's wrong statistics, the banner, and one wrong-chapter page per
 * question tab of the bank.
 */
interface WrongQuestionContract {
    interface View : IBaseView {
        fun showTodayWrongStatistics(bean: TodayWrongStatisticsBean)
        fun showWrongAd(ad: WrongBannerBean)
        fun changeRemoveWrongStateFail()
        fun setTabData(tabList: ArrayList<String>, mFragmentList: ArrayList<Fragment>)
        fun showRandomBtn(questionTab: List<QuestionTab>)
    }

    interface Presenter : IPresenter<View> {
        fun getWrongStatistics()
    }
}
