package com.lorlezo.module_tiku_online.contract.high_class

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.HighHistoryHeadBean

/**
 * The study report of a high-end class member: the class tests and assignments so far.
 */
interface HighHistoryContract {
    interface View : IBaseView {
        fun showList(list: MutableList<HighHistoryHeadBean>)
    }

    interface Presenter : IPresenter<View>
}
