/*
 * Declares the English sheet View and Presenter. getSheetDetails loads the sheet, which the View
 * shows with showSheetBean before finishRefresh ends the refresh. clearLock unlocks the sheet by
 * the given type.
 */
package com.lorlezo.module_tiku_online.contract.english

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.en.EnSheetBean

/**
 * An English sheet page: the sheet's details and unlocking.
 */
interface EnglishSheetContract {
    interface View : IBaseView {
        fun showSheetBean(bean: EnSheetBean)
        fun finishRefresh()
    }

    interface Presenter : IPresenter<View> {
        fun getSheetDetails()
        fun clearLock(type: String)
    }
}
