/*
 * Builds a history report screen: a list of HighHistoryHeadBean rows framed by a header with the
 * user's icon, name and class and a footer with the report time. Row data arrives through
 * showList, which the presenter drives; the presenter also supplies the app id, app type, user
 * name and class name read here. Row taps open the submit-work screen or the sheet detail screen.
 * The two answer and commit event strings ask the presenter to refresh.
 */
package com.lorlezo.module_tiku_online.fragment.high_class

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.HighHistoryHeadBean
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.CircleImageView
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.high_class.HighHistoryAdapter
import com.lorlezo.module_tiku_online.contract.high_class.HighHistoryContract
import com.lorlezo.module_tiku_online.presenter.high_class.HighHistoryPresenter
import kotlinx.android.synthetic.main.fragment_high_history.*

class HighHistoryFragment : BasePresenterFragment<String, HighHistoryContract.View, HighHistoryContract.Presenter>(), HighHistoryContract.View {

    // One eager instance serves both getPresenter and the appId, appType, userName and className
    // reads in initView, so they share the same state.
    private val mPresenter = HighHistoryPresenter()
    override fun getPresenter(): IPresenter<HighHistoryContract.View> {
        return mPresenter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills any ARouter-injected fields from the arguments; it runs after super.onCreate.
        ARouter.getInstance().inject(this)

    }

    // Built on first access, which happens in initView.
    private val mAdapter: HighHistoryAdapter by lazy {
        HighHistoryAdapter()
    }


    override fun initLayoutId(): Int = R.layout.fragment_high_history

    override fun initView() {
        super.initView()
        // The clicked row's data is serialized to JSON as sheet_info, with the presenter's current
        // app id and type.
        mAdapter.setWorkStatusClick {
            ARouter.getInstance()
                .build("/online/HighSubmitWorkActivity")
                .withString("sheet_info", GsonUtils.toJson(it))
                .withString("app_id", mPresenter.appId)
                .withString("app_type", mPresenter.appType)
                .navigation(mActivity as Context)
        }

        mAdapter.setTestClick {
            // Passes the row's sheet_id plus the presenter's app id and type to the sheet detail
            // screen.
            ARouterUtils.goSheetDetail(mActivity as Context,it.sheet_id,"50",mPresenter.appId,mPresenter.appType)
        }
        recycler_view.linear()
        //添加顶部
        var headerView = layoutInflater.inflate(R.layout.header_high_history, recycler_view, false)
        // The header is filled once here, so a later change to the user icon, name or class name
        // does not update it.
        headerView.findViewById<CircleImageView>(R.id.civ_header_icon).let {
            GlideApp.with(it)
                .load(UserUtils.userIcon)
                .apply(GlideHelp.userIconOptions())
                .into(it)
        }
        headerView.findViewById<TextView>(R.id.tv_header_name).text =  mPresenter.userName
        headerView.findViewById<TextView>(R.id.tv_header_class_name).text = "所属班级：${mPresenter.className}"
        mAdapter.addHeaderView(headerView)

        //添加底部
        var footerView = layoutInflater.inflate(R.layout.footer_high_history, recycler_view, false)
        // The time is taken once, when the view is built, so a refresh leaves the footer's time
        // unchanged.
        footerView.findViewById<TextView>(R.id.tv_footer_time).text = "报告生成时间：${com.blankj.utilcode.util.TimeUtils.getNowString(com.blankj.utilcode.util.TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm"))}"

        mAdapter.addFooterView(footerView)

        recycler_view.adapter(mAdapter)
        // Starts empty, so only the header and footer show until showList supplies rows.
        val list = ArrayList<BaseNode>()
        mAdapter.setList(list)
    }


    override fun showList(list: MutableList<HighHistoryHeadBean>) {
        mAdapter.setList(list)
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only these two event strings trigger a refresh; any other event is ignored.
        if (selectTagEvent == "ADD_USER_ANSWER_SUCCESS" || selectTagEvent == "COMMIT_H_C_WORK"){
            mPresenter.refresh()
        }
    }


}
