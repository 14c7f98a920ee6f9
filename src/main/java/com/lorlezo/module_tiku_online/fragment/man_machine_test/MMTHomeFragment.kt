/*
 * Shows the man-machine dialogue question types inside a ViewPager2 page and sends each tap to the
 * matching screen. initView reads app_id and app_type from the arguments and wires the list clicks
 * and the header click. The first time the page becomes visible, it asks the presenter for the
 * type list, and the presenter hands the result back through showMMTTypeList. An event that
 * reports a successful submit repeats that request, and a night-mode event only redraws the rows.
 */
package com.lorlezo.module_tiku_online.fragment.man_machine_test

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.MMTHomeAdapter
import com.lorlezo.module_tiku_online.contract.MMTHomeContract
import com.lorlezo.module_tiku_online.presenter.MMTHomePresenter
import kotlinx.android.synthetic.main.fragment_m_m_t_home.*

class MMTHomeFragment :
    LazyBaseFragmentForVp2<String, MMTHomeContract.View, MMTHomeContract.Presenter>(),
    MMTHomeContract.View {

    // initView fills appId and appType from the arguments, so it must run before
    // onFragmentFirstVisible sends the request that reads them.
    var appId = ""
    var appType = ""
    var tabKey = ""
    var tabType = ""
    // The header is inflated against rv_mmt_home but not attached to it, so one instance can be
    // removed and added again on every list refresh.
    private val headerView: View by lazy {
        layoutInflater.inflate(
            R.layout.header_m_m_t_home,
            rv_mmt_home, false
        )
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_m_m_t_home
    }

    override fun getPresenter(): IPresenter<MMTHomeContract.View> {
        return mPresenter
    }

    var mPresenter = MMTHomePresenter()

    override fun initView() {
        tabType = "8"
        tabKey = "man_machine"
        appId = arguments?.getString("app_id").detailAppId()
        appType = arguments?.getString("app_type").detailAppType()
        // Each call to initView builds a new MMTHomeAdapter, and showMMTTypeList later casts
        // rv_mmt_home.adapter back to that type.
        rv_mmt_home.linear().adapter(MMTHomeAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ManMachineItemBean
                // Types "1" and "2" open native screens; any other type opens a web view with
                // bean.url, or an empty string when url is null.
                when (bean.type) {
                    "1" -> {
                        ARouterUtils.goToMMTypeOnePreActivity(mActivity, appId, appType)
                    }
                    "2" -> {
                        ARouterUtils.goToMMTypeTwoActivity(mActivity, appId, appType)
                    }
                    else -> {
                        ARouter.getInstance().build("/module_model/WebViewActivity")
                            .withString("web_view_url", bean.url ?: "")
                            .withString("web_view_title", "电脑端人机对话")
                            .navigation(this@MMTHomeFragment.context)
                    }
                }
            }
        })
        // The tap does nothing while the user is logged out.
        headerView.clickWithTrigger {
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/online/ReviewPapersActivity")
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .withString("tab_type", tabType)
                    .navigation(mActivity)
            }
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The user id is looked up from appId, so it follows whatever app the arguments selected.
        mPresenter.getMMTTypeList(
            tabKey,
            appId,
            appType,
            UserUtils.getUserIDByAppId(appId)
        )
    }

    override fun showMMTTypeList(list: MutableList<ManMachineItemBean>) {
        val adapter = (rv_mmt_home.adapter as MMTHomeAdapter)
        // The header is cleared first so that repeated refreshes never add it twice; it comes back
        // only when the filter below matches.
        adapter.removeAllHeaderView()
        // 存在已作答的题型时显示阅卷入口
        val lps =list.filter {
            (it.type =="1"||it.type =="2")&&it.is_answer =="1"
        }
        // For example, a list with type "1" not answered and type "3" answered gives an empty
        // filter result, so no header is shown.
        if (lps.isNotEmpty()) {
            adapter.addHeaderView(headerView)
        }
        adapter.setNewInstance(list)
    }

    override fun receiveEvent(selectTagEvent: String) {
        if ("commit_mmt_success" == selectTagEvent) {
            // A successful submit calls postEventResume, and onEventResume below repeats the list
            // request.
            postEventResume()
        } else if ("night_mode_change" == selectTagEvent) {
            (rv_mmt_home.adapter as MMTHomeAdapter?)?.notifyDataSetChanged()
        }
    }

    /**
     * 重新请求题型列表
     */
    override fun onEventResume() {
        // This reuses the first-visible path to send the same request with the current appId,
        // appType and user id.
        onFragmentFirstVisible()
    }

    companion object {

        fun newInstance(appId: String?, appType: String?) =
            MMTHomeFragment().apply {
                arguments = Bundle().apply {
                    putString("app_id", appId)
                    putString("app_type", appType)
                }
            }
    }
}
