/*
 * Shows the user's collected experience posts in a list with pull-to-refresh and load-more, driven
 * by MyExperienceCollPresenter. initView binds the adapter to the shared mList and wires the
 * refresh and load-more gestures to the presenter, while initData asks the presenter for the first
 * page. Results come back through setData, which refills mList in place, and refreshSuccess and
 * loadMoreSuccess stop the matching spinner. A "collect_ex_update" event triggers the same fetch
 * again.
 */
package com.lorlezo.module_my.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.adapter.ExperienceItemAdapter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.Forum.ExperienceBean
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.module_my.R
import com.lorlezo.module_my.contract.MyExperienceCollContract
import com.lorlezo.module_my.presenter.MyExperienceCollPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MyExperienceCollFragment : BasePresenterFragment<String, MyExperienceCollContract.View, MyExperienceCollContract.Presenter>(), MyExperienceCollContract.View {

    /**
     * Created with the fragment and returned from getPresenter, so the base class and the
     * listeners below work with this one instance.
     */
    private var mPresenter: MyExperienceCollPresenter = MyExperienceCollPresenter()

    private var mAdapter: ExperienceItemAdapter? = null
    /**
     * The adapter and the item click handler both read this same list object, so it is only ever
     * cleared and refilled and never reassigned.
     */
    private var mList: ArrayList<ExperienceBean> = ArrayList()

    override fun getPresenter(): IPresenter<MyExperienceCollContract.View> {
        return mPresenter
    }

    override fun initView() {
        mAdapter = ExperienceItemAdapter(mActivity, mList)
        requireView().findViewById<RecyclerView>(R.id.my_coll_forum_recycleview).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.my_coll_forum_recycleview).adapter = mAdapter
        mAdapter?.setEmptyView(showNullDataView())
        requireView().findViewById<RecyclerView>(R.id.my_coll_forum_recycleview).setHasFixedSize(true)
        // The click position i indexes mList directly; this holds because the adapter was built on
        // mList itself.
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            ARouter.getInstance().build("/module_forum/ExperienceItemDetailsActivity")
                    .withString("experience_id", mList[i].id)
                    .withString("app_id", TiKuOnLineHelper.getCurrentAppId())
                    .withString("app_type", TiKuOnLineHelper.getCurrentAppType())
                    .navigation(mActivity)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_coll_forum_refresh).setOnRefreshListener { mPresenter.refreshData() }
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_coll_forum_refresh).setOnLoadMoreListener { mPresenter.loadMoreData() }
    }

    override fun initData() {
        mPresenter.getCollExcerpice()
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_my_coll_forum
    }

    override fun refreshSuccess() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_coll_forum_refresh).finishRefresh()
    }

    override fun loadMoreSuccess() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_coll_forum_refresh).finishLoadMore()
    }

    /**
     * The parameter shadows the field, so "this." is needed to change the list the adapter holds
     * before notifying it.
     */
    override fun setData(mList: ArrayList<ExperienceBean>) {
        this.mList.clear()
        this.mList.addAll(mList)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Only this exact event string reloads the collection; every other event is ignored.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if(selectTagEvent=="collect_ex_update"){
            mPresenter.getCollExcerpice()
        }
    }
}
