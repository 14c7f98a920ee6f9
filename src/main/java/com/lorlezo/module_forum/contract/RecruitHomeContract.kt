package com.lorlezo.module_forum.contract

import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.City
import com.lorlezo.lib_model.bean.find.Province

/**
 * The recruitment home: its pages, and the city and job-intention filters.
 */
interface RecruitHomeContract {
    interface View : IBaseView {
        fun showRecruitHomeTab(tabPosition: Int, nameList: MutableList<String>, fragmentList: MutableList<Fragment>)
        fun showCityPop(list: MutableList<Province>, selectCity: City?)
        fun showIntentionPop()
    }

    interface Presenter : IPresenter<View> {
        fun getRecruitHomeTab()
        /** Loads the regions and marks the city with [cityCode]. */
        fun getCities(cityCode: String)
        fun getIntentionList()
    }
}
