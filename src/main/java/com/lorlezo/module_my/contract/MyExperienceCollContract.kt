/*
 * A contract pairing the view's callbacks with the presenter's loads: the list arrives through
 * setData, while refreshSuccess and loadMoreSuccess report which kind of load ended.
 */
package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.Forum.ExperienceBean

/**
 * The experience posts the user collected, paged.
 */
interface MyExperienceCollContract {
    interface View : IBaseView {
        fun refreshSuccess()
        fun loadMoreSuccess()
        fun setData(mList: ArrayList<ExperienceBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getCollExcerpice()
        fun refreshData()
        fun loadMoreData()
    }
}
