package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetMoreBean

/**
 * All sheets of one sheet category ("全部" of a category on the sheet home).
 */
interface TiKuSheetMoreContract {
    interface Presenter : IPresenter<View> {
        fun updateData()
    }

    interface View : IBaseView {
        fun updateDataView(listCache: MutableList<TiKuQuestionSheetMoreBean>)
        fun updateDataViewError()
    }
}
