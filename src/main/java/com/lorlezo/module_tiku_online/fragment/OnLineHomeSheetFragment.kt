/*
 * Shows the sheet categories of the current bank and loads them again on a pull to refresh, or on
 * resume when the current app type differs from the one last loaded. loadSheets records the app
 * type and passes the app id and type to the adapter before requesting, so the adapter and the
 * recorded type always match the request in flight.
 */
package com.lorlezo.module_tiku_online.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.sheet.TiKuSheetAdapter
import kotlinx.android.synthetic.main.fragment_online_home_sheet.*

/**
 * Page 1 of the question-bank home: the sheet categories of the current bank, each with its
 * sheets (TiKuSheetAdapter). Reloads when the current bank changed while it was away.
 */
class OnLineHomeSheetFragment : BaseFragment() {

    private val mAdapter = TiKuSheetAdapter()
    // Starts as null, so the first onResume loads unless the current app type is also null.
    private var loadedAppType: String? = null

    override fun initLayoutId(): Int {
        return R.layout.fragment_online_home_sheet
    }

    override fun initView() {
        rv_sheet.layoutManager = LinearLayoutManager(mActivity)
        rv_sheet.adapter = mAdapter
        srl_sheet.setOnRefreshListener { loadSheets() }
    }

    override fun onResume() {
        super.onResume()
        if (loadedAppType != TiKuOnLineHelper.getCurrentAppType()) {
            loadSheets()
        }
    }

    private fun loadSheets() {
        val appId = TiKuOnLineHelper.getCurrentAppId() ?: ""
        val appType = TiKuOnLineHelper.getCurrentAppType() ?: ""
        // Recorded before the request, so a failed load is not retried on the next resume. Only a
        // pull or a bank change reloads it.
        loadedAppType = appType
        mAdapter.setAppIdType(appId, appType)
        addDispose(AllModelSingleton.iiKuLineModel.getHomeSheetList(UserUtils.getUserIDByAppId(appId), appId, appType)
            .ioToMainThread()
            .subscribe({
                // The refresh layout is read with ?. because the view can be destroyed before the
                // response arrives.
                srl_sheet?.finishRefresh()
                mAdapter.setNewData(it)
            }, {
                srl_sheet?.finishRefresh()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }
}
