/*
 * Drives the type-2 man-machine paper screen for the app id and type read in initData, which must
 * run before any request because every call sends them. Requests run on the io scheduler, report
 * on the main thread and are registered through addDispose.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemChildBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.module_tiku_online.contract.MMTTypeTwoContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Same paper list, unlock, clear-lock and opening of a paper (on the type-2 question screen) as
 * MMTTypeOnePresenter, but without the video ad.
 */
class MMTTypeTwoPresenter : BasePresenter<MMTTypeTwoContract.View>(), MMTTypeTwoContract.Presenter {
    /**
     * These stay empty until initData sets them.
     */
    var appId:String = ""
    var appType:String = ""

    override fun initData(bundle: Bundle?) {
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
    }

    /**
     * No ad state is held here, so there is nothing to refresh.
     */
    override fun refresh() {

    }

    override fun getPapersInfo() {
        mView.showWaitDialog("")
        addDispose(
            AllModelSingleton.getIiKuLineModel()
                .getNewManMachineTabList(appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    mView.showPaperList(it)
                },{
                    mView.hideDialog()
                    // A failure shows an empty list and no error message.
                    mView.showPaperList(arrayListOf())
                })
        )
    }

    override fun unlockSheet(sheetId: String) {
        mView.showWaitDialog("")
        addDispose(
            AllModelSingleton.getIiKuLineModel()
                .getSheetListInfo(sheetId, "", appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The view gets the sheet info along with the sheetId it asked for, and the
                    // dialog is hidden after that call.
                    mView.unlockSheet(it, sheetId)
                    mView.hideDialog()
                }) {
                    mView.hideDialog()
                    // The dialog is hidden before the error text from WebManager.setThrowable is
                    // shown.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }
        )
    }

    override fun clearLock(sheetId: String, type: String) {
        // Unlike the other requests, this one shows no wait dialog. The list is loaded again so
        // the paper shows as unlocked.
        addDispose(
            AllModelSingleton.getIiKuLineModel()
                .clearLock(sheetId, type, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ToastUtils.showShort("解锁成功")
                    // The reload shows its own wait dialog while the list is fetched again.
                    getPapersInfo()
                },{
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }

    /** As MMTTypeOnePresenter.toDoQuestion, on the type-2 question screen. */
    override fun toDoQuestion(sheetInfo: ManMachineItemChildBean) {
        // openPaper shows its own wait dialog, loads and converts the questions, and its
        // Disposable is registered like the other requests.
        addDispose(MMTTypeOnePresenter.openPaper(mView, appId, appType, sheetInfo, ARouterUtils::getMMTTwoQuestionRoute))
    }
}
