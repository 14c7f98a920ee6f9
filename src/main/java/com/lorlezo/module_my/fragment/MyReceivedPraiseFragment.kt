/*
 * Wires a pull-to-refresh layout and a list adapter to the presenter. Pulling down calls
 * refreshData and pulling up calls loadMoreData. The presenter's answers replace or append the
 * adapter's items and end the layout's spinner. A first page also clears the no-more-data flag, so
 * loading more works again after a refresh; noMoreData stops further load-more pulls.
 */
package com.lorlezo.module_my.fragment

import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_my.R
import com.lorlezo.module_my.adapter.MyReceivedPraiseAdapter
import com.lorlezo.module_my.contract.MyReceivedPraiseContract
import com.lorlezo.module_my.presenter.MyReceivedPraisePresenter
import kotlinx.android.synthetic.main.fragment_my_received_praise.*

/**
 * The view of [MyReceivedPraisePresenter] (extras "app_id", "app_type", both optional): the likes
 * received, paged by pulling down and up; a tap on a like opens what was liked.
 */
class MyReceivedPraiseFragment :
    BasePresenterFragment<String, MyReceivedPraiseContract.View, MyReceivedPraiseContract.Presenter>(),
    MyReceivedPraiseContract.View {

    private val mPresenter = MyReceivedPraisePresenter()

    private val mAdapter = MyReceivedPraiseAdapter()

    override fun getPresenter(): MyReceivedPraisePresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_my_received_praise

    override fun initView() {
        rv_received_praise.linear().adapter(mAdapter)
        mAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
        // getItem reads the adapter's current list at the clicked position, so the bean passed is
        // the one shown in that row.
        mAdapter.setOnItemClickListener { _, _, position ->
            mPresenter.jumpToDetail(mAdapter.getItem(position))
        }
        srl_received_praise.setOnRefreshListener { mPresenter.refreshData() }
        srl_received_praise.setOnLoadMoreListener { mPresenter.loadMoreData() }
    }

    override fun initData() {
        // The presenter's refresh() loads nothing: page 1 is asked for here.
        mPresenter.refreshData()
    }

    override fun showMessageData(list: List<PraiseOrCommentMsgBean>) {
        mAdapter.setList(list)
        // The ?. calls skip the layout when the view is gone, for a reply that arrives after
        // onDestroyView.
        srl_received_praise?.finishRefresh()
        // Without this reset, a list that once reached its end would refuse load-more even after a
        // fresh first page.
        srl_received_praise?.resetNoMoreData()
    }

    override fun showMoreData(list: List<PraiseOrCommentMsgBean>) {
        mAdapter.addData(list)
        srl_received_praise?.finishLoadMore()
    }

    override fun noMoreData() {
        srl_received_praise?.finishLoadMoreWithNoMoreData()
    }
}
