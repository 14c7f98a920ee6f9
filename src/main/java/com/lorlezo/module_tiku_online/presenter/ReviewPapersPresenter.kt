/*
 * Fetches the handed-in man-machine test papers of a bank and shows them after a wait dialog. The
 * dialog is closed on both success and failure.
 */
package com.lorlezo.module_tiku_online.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_tiku_online.contract.ReviewPapersContract

/**
 * Loads the handed-in man-machine test papers of the bank; a failure shows an empty list.
 */
class ReviewPapersPresenter : BasePresenter<ReviewPapersContract.View>(), ReviewPapersContract.Presenter {

    override fun getPapersList(appId: String, appType: String) {
        mView.showWaitDialog("")
        addDispose(AllModelSingleton.iiKuLineModel.getMachineReview(appId, appType)
            .ioToMainThread()
            .subscribe({
                mView.hideDialog()
                // Null entries in the response are dropped before the list reaches the view.
                mView.showPapers(it.filterNotNull().toMutableList())
            }, {
                mView.hideDialog()
                mView.showPapers(mutableListOf())
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }
}
