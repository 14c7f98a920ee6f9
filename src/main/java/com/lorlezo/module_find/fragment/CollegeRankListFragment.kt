/*
 * Shows the rank list for the user's target postgraduate school. It loads the first time the
 * fragment becomes visible and again on each pull-to-refresh. The presenter answers through
 * CollegeRankContract.View, either with showSchoolName for the chosen school or with
 * showNeedEditUserInfo when the user must pick one first. Picking a school opens a selection
 * screen, whose result is saved to the user profile; once the save succeeds, the rank is fetched
 * again. Rank rows and the personal row are drawn the same way as in the overall list.
 */
package com.lorlezo.module_find.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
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
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_find.R
import com.lorlezo.module_find.adapter.AdapterRank
import com.lorlezo.module_find.contract.CollegeRankContract
import com.lorlezo.module_find.presenter.CollegeRankPresenter
import kotlinx.android.synthetic.main.fragment_rank_list.*

class CollegeRankListFragment : RealVisibleHintBaseFragment<String, CollegeRankContract.View, CollegeRankContract.Presenter>(), CollegeRankContract.View {

    companion object {
        /**
         * Stores the same four arguments as the overall list, under the same keys.
         */
        fun getInstance(examId: String, appId: String, appType: String, isAnswer: Boolean): CollegeRankListFragment {
            val fragment = CollegeRankListFragment()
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
    var mPresenter = CollegeRankPresenter()

    override fun getPresenter(): IPresenter<CollegeRankContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_rank_list
    }

    override fun initView() {
        mAdapter.emptyView = showNullDataView()
        rank_list_recycle_view.linear().adapter(mAdapter)
        tv_tips.text = "完善您的院校信息，查看目标院校排名"
        refresh_layout.setOnRefreshListener {
            mPresenter.getPostgraduateRank()
        }
        rb_to_edit.clickWithTrigger {
            // The text link and the button reach the same selection screen, because the link
            // replays the button's click.
            btn_edit_user_info.performClick()
        }
        btn_edit_user_info.clickWithTrigger {
            // Opened for a result with request code 200; onActivityResult picks up the chosen
            // school id and name.
            ARouter.getInstance().build("/online/SelectSchoolActivity")
                    .withString("tab_key", "")
                    .withString("from_school_type", "target_school")
                    .withString("school_search_recorder", "")
                    .navigation(mActivity, 200)
        }
    }

    fun finishLoad() {
        refresh_layout?.finishRefresh()
    }

    override fun onFragmentFirstVisible() {
        // The first load happens on first visibility rather than in initData, so a tab that is
        // never opened makes no request.
        mPresenter.getPostgraduateRank()
    }

    override fun setUserRank(userRank: UserRankData) {
        initPersonalItem(userRank)
    }

    override fun setRankData(rankDataList: ArrayList<RankItemData>) {
        // An empty result adds no footer, leaving the adapter's empty view alone. Otherwise the
        // 500-row rule picks the top-500 note or the end-of-list note.
        if (rankDataList.size > 0) {
            if (rankDataList.size >= 500) {
                setAdapterFootText("排行榜只展示前500名哦~")
            } else {
                setAdapterFootText("已经到底了~")
            }
        }
        finishLoad()
        mAdapter.setNewData(rankDataList)
    }

    override fun showNeedEditUserInfo() {
        rl_edit_user_info.visibility = View.VISIBLE
    }

    override fun showSchoolName(name: String) {
        // Showing the school and hiding the edit prompt makes this the opposite state to
        // showNeedEditUserInfo.
        xrl_school.visible()
        tv_school_name.text = "当前目标院校为\"$name\""
        rl_edit_user_info.visibility = View.GONE
    }

    fun setAdapterFootText(text: String) {
        mAdapter.removeAllFooterView()
        mAdapter.addFooterView(TextView(mActivity).apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f))
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            this.text = text
        })
    }

    private fun initPersonalItem(userRank: UserRankData) {
        // Same personal row as the overall list: with a1 "12" and total_ranking "340" the position
        // reads 12/340, while an empty or "0" a1 gives -- and 0/340.
        if (mPresenter.isAnswer()) {
            rl_user_rank.visibility = View.VISIBLE
            tv_my.visible()
            GlideApp.with(mActivity)
                    .load(UserUtils.userIcon)
                    .apply(GlideHelp.defaultOptions())
                    .into(adapter_rank_user_icon)
            if (NightModeUtil.isNightMode()) {
                adapter_rank_user_icon.alpha = 0.7f
            }
            adapter_rank_user_name.text = "我"
            adapter_rank_user_mark.text = if (!StringUtils.isEmpty(userRank.a1) && userRank.a1 != "0") userRank.score else "--"
            adapter_rank_user_position.text = if (!StringUtils.isEmpty(userRank.a1) && userRank.a1 != "0") "${userRank.a1}/" + userRank.total_ranking else "0/" + userRank.total_ranking

            // Tapping the row opens the user's own home page, passing bigUserID for both user
            // arguments.
            rl_user_rank.clickWithTrigger {
                ARouterUtils.goToPersonalHomePage(mPresenter.getAppId().detailAppId(), mPresenter.getAppType().detailAppType(), UserUtils.bigUserID, UserUtils.bigUserID, mActivity)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only when the returned intent is present and the result code is 200. A missing
        // school id or name is sent as an empty string.
        if (data != null) {
            if (resultCode == 200) {
                showWaitDialog("")
                addDispose(UserUtils.modifyUserInfo(postgraduateId = data.getStringExtra("school_id") ?: "",
                        postgraduateName = data.getStringExtra("school_name") ?: "",
                        success = {
                            if (it) {
                                mPresenter.getPostgraduateRank()
                            }
                            hideDialog()
                        }))
            }
        }
    }

}
