/*
 * Shows a paged list. initData and pull-to-refresh reload the first page, and load-more appends
 * the next one. The presenter answers through showRefreshList or showMoreList, each with a flag
 * for whether more pages exist. Child clicks are routed by view id: delete after confirmation,
 * rename through a dialog, or open the details. The presenter's success callbacks then update the
 * adapter in place.
 */
package com.lorlezo.module_tiku_online.fragment.random

import android.widget.Toast
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.RandomHistoryBean
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.RandomHistoryAdapter
import com.lorlezo.module_tiku_online.contract.random.RandomHistoryContract
import com.lorlezo.module_tiku_online.presenter.random.RandomHistoryPresenter
import kotlinx.android.synthetic.main.activity_random_theme.*

/**
 * The user's random papers (route /online/RandomHistoryActivity, "历史成绩" of the random form):
 * a long press on one offers rename and delete, a tap reopens it.
 */
class RandomHistoryFragment : BasePresenterFragment<String, RandomHistoryContract.View, RandomHistoryContract.Presenter>(),
    RandomHistoryContract.View {

    private val mPresenter = RandomHistoryPresenter()
    private val mAdapter = RandomHistoryAdapter()

    override fun getPresenter(): IPresenter<RandomHistoryContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.activity_random_theme

    override fun initView() {
        rv_random_home.linear().adapter(mAdapter)
        srl_random_home.setOnRefreshListener { mPresenter.refreshHistory() }
        srl_random_home.setOnLoadMoreListener { mPresenter.getMoreHistory() }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.data[position]
            when (view.id) {
                R.id.btn_del -> DialogHelper.showDialog(mActivity, "确定删除试卷吗？", "取消", "删除") {
                    // Deletes only when the dialog returns true. The bean goes as a one-item list,
                    // and deleteRandomsSuccess removes every bean it gets back.
                    if (it) mPresenter.deleteRandoms(listOf(bean))
                }
                R.id.btn_edit -> {
                    // Clears the row's long-press state and redraws it before the rename dialog
                    // opens.
                    bean.is_select_long = false
                    mAdapter.notifyItemChanged(position)
                    DialogHelper.showRandomChangeNameDialog(mActivity, bean.random_title) { name ->
                        if (name.isNullOrEmpty()) {
                            // A null or empty name only shows a toast and keeps the old title; a
                            // name of spaces passes this check.
                            Toast.makeText(mActivity, "试卷名称不可为空", Toast.LENGTH_SHORT).show()
                            return@showRandomChangeNameDialog
                        }
                        // The position is passed along so updateRandomNameSuccess can redraw that
                        // row.
                        mPresenter.updateRandomName(bean, name, position)
                    }
                }
                R.id.xll_history_bg -> mPresenter.goToDetails(bean)
            }
        }
    }

    override fun initData() {
        mPresenter.refreshHistory()
    }

    override fun showRefreshList(list: List<RandomHistoryBean>, isHaveMore: Boolean) {
        // Replaces all rows with a copy of the page.
        mAdapter.setNewInstance(list.toMutableList())
        srl_random_home.finishRefresh()
        // resetNoMoreData re-enables load-more after an earlier list had reached its end.
        if (isHaveMore) srl_random_home.resetNoMoreData() else srl_random_home.finishLoadMoreWithNoMoreData()
    }

    override fun showMoreList(list: List<RandomHistoryBean>, isHaveMore: Boolean) {
        mAdapter.addData(list)
        // When the last page arrives with isHaveMore false, the footer switches to no more data
        // and load-more stops.
        if (isHaveMore) srl_random_home.finishLoadMore() else srl_random_home.finishLoadMoreWithNoMoreData()
    }

    override fun updateRandomNameSuccess(position: Int) {
        mAdapter.notifyItemChanged(position)
    }

    override fun deleteRandomsSuccess(list: List<RandomHistoryBean>) {
        // Beans are removed by value, not by position, so removing one row does not shift the
        // targets of the rest.
        list.forEach { mAdapter.remove(it) }
    }
}
