package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemBean

/**
 * The man-machine test tab of the home page: its test groups.
 */
interface MMTHomeContract {
    interface View : IBaseView {
        fun showMMTTypeList(list: MutableList<ManMachineItemBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getMMTTypeList(tabKey: String, appId: String, appType: String, userId: String)
    }
}
