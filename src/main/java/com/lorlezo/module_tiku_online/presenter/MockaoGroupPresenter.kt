/*
 * Loads the sheets of one mock-exam group and filters them by lock state without another request.
 * setAppIdType and initData must run before refresh. refresh stores the sheets, shows the group
 * info, resets the view's filter and shows filter 0.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetMoreBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_tiku_online.bean.MockaoGroupBean
import com.lorlezo.module_tiku_online.contract.MockaoGroupContract

/**
 * Loads the sheets of a mock-exam group (category_id) and filters them by unlock state.
 */
class MockaoGroupPresenter : BasePresenter<MockaoGroupContract.View>(), MockaoGroupContract.Presenter {
    var appId = ""
    var appType = ""
    private var categoryId = ""
    private var sheets: List<TiKuQuestionSheetMoreBean> = emptyList()

    /**
     * Runs both values through detailAppId and detailAppType before storing them.
     */
    fun setAppIdType(appId: String?, appType: String?) {
        this.appId = detailAppId(appId)
        this.appType = detailAppType(appType)
    }

    override fun initData(bundle: Bundle?) {
        categoryId = bundle?.getString("category_id") ?: ""
    }

    override fun refresh() {
        mView.showWaitDialog("加载中")
        addDispose(AllModelSingleton.iiKuLineModel.getSheetGroup(categoryId, appId, appType)
            .ioToMainThread()
            .subscribe({
                mView.hideDialog()
                // The stored sheets are what getSelectData filters later, so the filter views stay
                // in step with the last load.
                sheets = it.list ?: emptyList()
                it.cate_info?.let { info -> mView.showSheetInfo(info) }
                // The view's filter is reset before the full list is shown, so the selection and
                // the content match.
                mView.resetSelect()
                getSelectData(0)
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun getSelectData(typeIndex: Int) {
        // Example: for sheets with is_unlock "1", "0" and null, index 1 gives the first sheet,
        // index 2 gives the other two, and any other index gives all three.
        val selected = when (typeIndex) {
            1 -> sheets.filter { it.is_unlock == "1" }
            2 -> sheets.filter { it.is_unlock != "1" }
            else -> sheets
        }
        mView.mockaoList(selected.map { MockaoGroupBean(t = it) }.toMutableList())
    }
}
