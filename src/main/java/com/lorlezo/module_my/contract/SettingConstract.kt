/*
 * Defines the settings screen's view and presenter interfaces. The view adds only a share dialog,
 * fed a ChuShiUnlockBean, and a changeFail callback to IBaseView.
 */
package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.fushi.ChuShiUnlockBean

interface SettingConstract {
    interface View : IBaseView {
        fun showShareDialog(bean: ChuShiUnlockBean)
        fun changeFail()
    }

    interface Presenter : IPresenter<View> {
        fun changeRandomSynState(isSyn:Boolean)
        fun loginOut()
        fun shareApp()
        /**
         * The remove-wrong count is passed as a String, not a number.
         */
        fun changeRemoveWrongState(count:String)
        fun clearCache()
        fun clearAllQuestionHistory(isClearWrong:Boolean)
    }
}
