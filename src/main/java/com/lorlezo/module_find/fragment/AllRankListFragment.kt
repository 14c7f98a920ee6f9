/*
 * Shows the overall rank list in a pull-to-refresh RecyclerView, with a pinned row for the current
 * user. Loading starts in initData and repeats on every pull-down. Both paths ask the presenter
 * for the user's rank and then for the full list. The presenter answers through the
 * RankContract.View callbacks: setRankData fills the adapter, picks a footer and ends the refresh.
 * setUserRank fills the personal row and also hands the rank to an enclosing RankFragment.
 */
package com.lorlezo.module_find.fragment

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.RankItemData
import com.lorlezo.lib_model.bean.find.UserRankData
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_find.R
import com.lorlezo.module_find.adapter.AdapterRank
import com.lorlezo.module_find.contract.RankContract
import com.lorlezo.module_find.presenter.RankPresenter
import kotlinx.android.synthetic.main.fragment_rank_list.*

class AllRankListFragment : BasePresenterFragment<String, RankContract.View, RankContract.Presenter>(), RankContract.View {

    companion object {
        /**
         * Packs the exam id, app id, app type and answered flag into the arguments bundle, so they
         * survive the system recreating the fragment.
         */
        fun getInstance(examId: String, appId: String, appType: String, isAnswer: Boolean): AllRankListFragment {
            val fragment = AllRankListFragment()
            val bundle = Bundle()
            bundle.putString("find_exam_id", examId)
            bundle.putString("app_id", appId)
            bundle.putString("app_type", appType)
            bundle.putBoolean("exam_score", isAnswer)
            fragment.arguments = bundle
            return fragment
        }
    }

    var mAdapter = AdapterRank()
    var mPresenter = RankPresenter()

    override fun getPresenter(): IPresenter<RankContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_rank_list
    }

    override fun initView() {
        rank_list_recycle_view.layoutManager = LinearLayoutManager(mActivity)
        rank_list_recycle_view.adapter = mAdapter
        mAdapter.emptyView = showNullDataView()
        refresh_layout.setOnRefreshListener {
            // Refresh repeats exactly the two requests that initData makes, with the same
            // arguments.
            mPresenter.getUserRank("", "", "1")
            mPresenter.getAllRank()
        }
        // The list is loaded whole, so load-more is switched off at once and only pull-to-refresh
        // stays active.
        refresh_layout.finishLoadMoreWithNoMoreData()
    }

    fun finishLoad() {
        // The safe call is there because the presenter may answer after the view is gone, when the
        // synthetic view lookup yields null.
        refresh_layout?.finishRefresh()
    }

    override fun initData() {
        mPresenter.getUserRank("", "", "1")
        mPresenter.getAllRank()
    }

    override fun setUserRank(userRank: UserRankData) {
        // The rank goes to the parent only when the parent is a RankFragment; hosted anywhere
        // else, only the personal row is filled.
        if (parentFragment != null && parentFragment is RankFragment) {
            (parentFragment as RankFragment).setUserRank(userRank)
        }
        initPersonalItem(userRank)
    }

    override fun setRankData(rankDataList: ArrayList<RankItemData>) {
        // A list of 500 or more rows gets the footer saying only the top 500 are shown. Shorter
        // lists, including an empty one, get the end-of-list footer.
        if (rankDataList.size >= 500) {
            setAdapterFootText("排行榜只展示前500名哦~")
        } else {
            setAdapterFootText("已经到底了~")
        }
        hideDialog()
        finishLoad()
        mAdapter.setNewData(rankDataList)
    }

    fun setAdapterFootText(text: String) {
        // Old footers are removed first, so repeated refreshes do not stack several footer views.
        mAdapter.removeAllFooterView()
        mAdapter.addFooterView(TextView(mActivity).apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f))
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            this.text = text
        })
    }

    override fun showNeedEditUserInfo() {
        rl_edit_user_info.visibility = View.VISIBLE
    }

    fun initPersonalItem(userRank: UserRankData) {
        // The personal row stays hidden unless the presenter's isAnswer() is true.
        if (mPresenter.isAnswer()) {
            rl_user_rank.visibility = View.VISIBLE
            GlideApp.with(mActivity)
                    .load(UserUtils.userIcon)
                    .apply(GlideHelp.defaultOptions())
                    .into(adapter_rank_user_icon)
            if (NightModeUtil.isNightMode()) {
                adapter_rank_user_icon.alpha = 0.7f
            }
            tv_my.visible()
            adapter_rank_user_name.text = "我"
            // A non-empty a1 other than "0" counts as ranked. With a1 "12", score "88" and
            // total_ranking "340", the row shows 88 and 12/340; otherwise it shows -- and 0/340.
            adapter_rank_user_mark.text = if (!StringUtils.isEmpty(userRank.a1) && userRank.a1 != "0") userRank.score else "--"
            adapter_rank_user_position.text = if (!StringUtils.isEmpty(userRank.a1) && userRank.a1 != "0") "${userRank.a1}/" + userRank.total_ranking else "0/" + userRank.total_ranking

            rl_user_rank.clickWithTrigger {
                ARouterUtils.goToPersonalHomePage(mPresenter.getAppId().detailAppId(), mPresenter.getAppType().detailAppType(), UserUtils.bigUserID, UserUtils.bigUserID, mActivity)
            }
        }
    }
}
