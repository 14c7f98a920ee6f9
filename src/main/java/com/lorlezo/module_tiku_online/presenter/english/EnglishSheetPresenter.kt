/*
 * Loads one English exam sheet for its view and lets the user clear a lock on it. initData must
 * run first, because every request uses the sheet id and app values it sets. getSheetDetails, also
 * reached through refresh, fetches on an IO thread and hands the result to the view on the main
 * thread, recording whether the sheet has chapters. clearLock calls refresh after it succeeds so
 * the view reloads.
 */
package com.lorlezo.module_tiku_online.presenter.english

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_tiku_online.contract.english.EnglishSheetContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 英语试卷内容
 */
class EnglishSheetPresenter : BasePresenter<EnglishSheetContract.View>(), EnglishSheetContract.Presenter {

    var sheetId = ""
    var checkPosition = 0
    /**
     * Set from each successful load and reset to false on failure, so it only reflects the latest
     * response.
     */
    var haveChapter = false
    var appId = ""
    var appType = ""


    override fun initData(bundle: Bundle?) {
        // A missing "sheet_id" leaves an empty string, which is still sent in later requests.
        sheetId = bundle?.getString("sheet_id") ?: ""
        val app_id = bundle?.getString("app_id")
        val app_type = bundle?.getString("app_type")
        appId = detailAppId(app_id)
        appType = detailAppType(app_type)
    }

    override fun refresh() {
        getSheetDetails()
    }

    override fun getSheetDetails() {
        mView.showWaitDialog("")
        addDispose(AllModelSingleton.getTiKuEnModel().getEnSheetDetails(sheetId, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    haveChapter = it.isHaveChapter()
                    mView.showSheetBean(it)
                }, {
                    mView.hideDialog()
                    // On failure no sheet reaches the view; only the dialog and the view's refresh
                    // state are closed.
                    haveChapter = false
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    mView.finishRefresh()
                }))
    }

    override fun clearLock(type: String) {
        addDispose(AllModelSingleton.getIiKuLineModel().clearLock(sheetId, type, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Reloads the sheet only after the lock is cleared; on error the message is
                    // shown and nothing reloads.
                    refresh()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }

}
