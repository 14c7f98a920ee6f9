package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.InformationData

/**
 * A paged news list. The requested page size comes back with each page, so a one-item
 * unlock check can be told apart from a list page.
 */
interface NewsSchoolContract {
    interface Presenter : IPresenter<View> {
        fun updateData(keyword: String, type: String, page: Int, pageSize: Int)
    }

    interface View : IBaseView {
        fun updateDataView(list: ArrayList<InformationData>, pageSize: Int)
        fun updateDataViewError()
    }
}
