/*
 * Fetches the man-machine test groups for a tab of a bank and hands them to the view. A failure
 * only shows a toast, so the view keeps whatever list it already had.
 */
package com.lorlezo.module_tiku_online.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_tiku_online.contract.MMTHomeContract

/**
 * Loads the man-machine test groups of the bank (the home list of its tab).
 */
class MMTHomePresenter : BasePresenter<MMTHomeContract.View>(), MMTHomeContract.Presenter {

    override fun getMMTTypeList(tabKey: String, appId: String, appType: String, userId: String) {
        addDispose(AllModelSingleton.iiKuLineModel.getManMachineList(userId, appId, appType, tabKey)
            .ioToMainThread()
            .subscribe({
                // The result is copied into a mutable list before the view gets it.
                mView.showMMTTypeList(it.toMutableList())
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }
}
