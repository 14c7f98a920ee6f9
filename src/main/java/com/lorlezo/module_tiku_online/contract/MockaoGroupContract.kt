package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.online.CategoryInfo
import com.lorlezo.module_tiku_online.bean.MockaoGroupBean

/**
 * The mock-exam contest (模考大赛) group: its sheets, filtered by all / unlocked / locked.
 */
interface MockaoGroupContract {
    interface View : IBaseView {
        fun mockaoList(list: MutableList<MockaoGroupBean>)
        fun showSheetInfo(data: CategoryInfo)
        fun resetSelect()
    }

    interface Presenter : IPresenter<View> {
        /**
         * 0 all, 1 unlocked, 2 locked.
         */
        fun getSelectData(typeIndex: Int)
    }
}
