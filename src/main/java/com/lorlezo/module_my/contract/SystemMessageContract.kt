package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean

/**
 * System notices, paged, each opening what it announces.
 */
interface SystemMessageContract {
    interface View : IBaseView {
        fun showMessageData(list: List<HomeMessageItemBean>)
        fun showMoreMessageData(list: List<HomeMessageItemBean>)
        fun noMoreData()

        /** Closes the wait dialog from any thread, showing [content] when it is not empty. */
        fun closeDialogInUi(content: String)
    }

    interface Presenter : IPresenter<View> {
        fun refreshData()
        fun loadMoreData()
        fun jumpDetail(bean: HomeMessageItemBean)
    }
}
