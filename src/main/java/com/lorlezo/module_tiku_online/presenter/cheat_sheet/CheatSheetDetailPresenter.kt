/*
 * Loads the detail of one cheat sheet and hands it to the view. initData reads the ids from the
 * Bundle. refresh fetches the sheet on an IO thread, then sends the title, description, header
 * image and the full bean to the view on the main thread. clearLock calls the model and reruns
 * refresh when it succeeds. initData should run before either call, since both send mSheetId,
 * appId and appType.
 */
package com.lorlezo.module_tiku_online.presenter.cheat_sheet

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.module_tiku_online.contract.cheat_sheet.CheatSheetDetailContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CheatSheetDetailPresenter : BasePresenter<CheatSheetDetailContract.View>(),
    CheatSheetDetailContract.Presenter {
    var is_level: String? = null//是否是等级
    val mainModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    var mSheetId = ""//小抄sheet id
    var sheetTypeId = ""//小抄（110）
    var appId = ""
    var appType = ""

    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        mSheetId = bundle?.getString("sheet_id") ?: ""
        // Falls back to "110" when the bundle is null or has no sheet_type.
        sheetTypeId = bundle?.getString("sheet_type") ?: "110"
    }

    override fun refresh() {
        addDispose(
            mainModel.getSheetListInfo(mSheetId, sheetTypeId, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stamps the presenter's ids on the bean before the view gets it, and tags it
                    // as a "sheet" unlock with mSheetId as its chapter.
                    it.appId = appId
                    it.appType = appType
                    it.double_unlock_type = "sheet"
                    it.double_chapter_id = mSheetId
                    showContent(it)
                    // Only overwritten when checkNotEmpty passes, so an earlier is_level survives
                    // a response without one.
                    if (it.is_level.checkNotEmpty()) {
                        is_level = it.is_level
                    }
                    if (it.sheet_type.checkNotEmpty()) {
                        // A null sheet_type keeps the current id, so later clearLock and refresh
                        // calls use the server value when one is given.
                        sheetTypeId = it.sheet_type ?: sheetTypeId
                    }
                    mView.showDetailData(it)
                }, {
                    // On failure the view receives null, then a short failure toast is shown.
                    mView.showDetailData(null)
                    ToastUtils.showShort("获取详情信息失败")
                })
        )
    }

    private fun showContent(bean: SheetInfoNewBean) {
        mView.showTitle(bean.sheet_title.emptyWithDefault(""))
        mView.showDesc(bean.desc)
        if (bean.img_url.isNotEmpty()) {
            mView.showHeaderImg(bean.img_url)
        } else {
            mView.showHeaderImg("")
        }
    }

    override fun clearLock(type: String) {
        addDispose(
            mainModel.clearLock(mSheetId, type,appId,appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A successful unlock triggers a full reload so the view shows the new lock
                    // state.
                    refresh()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }


}
