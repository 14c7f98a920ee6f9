/*
 * Shows the user's messages in a paged list with pull-to-refresh and opens a message's detail
 * screen when one is tapped. initView ties the refresh and load-more gestures to the presenter.
 * The presenter fetches a page and calls back showMessageData and refreshSuccess for the first
 * page, or showMoreData and loadMoreSuccess for later pages. The first load starts from an
 * automatic refresh when the fragment first becomes visible, so the fragment requests nothing
 * before then.
 */
package com.lorlezo.lib_model.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.adapter.ForumMessageAdapter
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean
import com.lorlezo.lib_model.contract.MyMessageContract
import com.lorlezo.lib_model.presenter.MyMessagePresenter
import kotlinx.android.synthetic.main.fragment_my_message.*

/**
 * 描述：我的消息--fragment
 */
class MyMessageFragment : RealVisibleHintBaseFragment<String, MyMessageContract.View, MyMessageContract.Presenter>(),
    MyMessageContract.View {


    companion object {
        fun newInstance(isForum: Boolean = false): MyMessageFragment {
            val fragment = MyMessageFragment()
            val args = Bundle()
            // The attached bundle holds no entries; getIntent hands back this same bundle.
            fragment.arguments = args
            return fragment
        }
    }

    private var mPresenter: MyMessagePresenter = MyMessagePresenter()

    private var mAdapter: ForumMessageAdapter = ForumMessageAdapter()

    override fun getPresenter(): MyMessagePresenter {
        return mPresenter;
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_my_message
    }

    override fun getIntent(): Bundle? {
        return arguments
    }

    override fun initView() {
        my_message_recycleview.layoutManager = LinearLayoutManager(getMActivity())
        my_message_recycleview.adapter = mAdapter
        // Shown in place of the list whenever the adapter holds no items, for example before the
        // first page arrives or when the first page comes back empty.
        mAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
        refreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
        // Each entry is cast to HomeMessageItemBean, and its id, app_id and app_type are sent to
        // the detail screen as the extras message_id, app_id and app_type.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            //跳转消息详情
            ARouter.getInstance().build("/lib_model/MessageInfoActivity")
                .withString("message_id", (adapter.data[position] as HomeMessageItemBean).id)
                .withString("app_id", (adapter.data[position] as HomeMessageItemBean).app_id)
                .withString("app_type", (adapter.data[position] as HomeMessageItemBean).app_type)
                .navigation(getMActivity())
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Starts a refresh after a 100 ms delay with a 250 ms animation; passing false for
        // animation-only makes the refresh listener fire, so refreshData loads page 1.
        refreshLayout.autoRefresh(100, 250, 1f, false)
    }

    override fun showMessageData(mList: ArrayList<HomeMessageItemBean>) {
        // Replaces the whole list, which is right for page 1 because refreshData has reset the
        // paging.
        mAdapter.setNewInstance(mList)
    }

    override fun refreshSuccess() {
        refreshLayout?.finishRefresh()
    }

    override fun showMoreData(mList: ArrayList<HomeMessageItemBean>) {
        // Appends a later page below the items already shown.
        mAdapter.addData(mList)
    }

    // When noMore is true, the footer is put into its no-more-data state instead of just ending
    // the load.
    override fun loadMoreSuccess(noMore: Boolean) {
        if (noMore) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }
}
