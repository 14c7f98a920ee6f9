/*
 * Shows one category's goods in a paged list with pull-to-refresh and load-more, and leaves all
 * loading to ShopSonPresenter. The category id travels as the "cate_id" argument set by
 * newInstance, and the presenter reads it back through getIntent. Refresh and load-more gestures
 * call the presenter. The presenter answers through the finish callbacks and through showShopList,
 * which receives the whole list gathered so far. The first time the fragment becomes visible it
 * starts a refresh itself.
 */
package com.lorlezo.module_find.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.bean.find.GoodsItemData
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_find.R
import com.lorlezo.module_find.adapter.ShopRecycleViewAdapter
import com.lorlezo.module_find.contract.ShopSonContract
import com.lorlezo.module_find.presenter.ShopSonPresenter
import kotlinx.android.synthetic.main.fragment_shop_son.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopSonFragment : RealVisibleHintBaseFragment<String, ShopSonContract.View, ShopSonContract.Presenter>(), ShopSonContract.View {
    private var mPresenter = ShopSonPresenter()
    override fun getPresenter(): ShopSonPresenter {
        return mPresenter;
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_shop_son
    }

    override fun getIntent(): Bundle? {
        return arguments
    }

    override fun initView() {
        initRecycleView()
        addListener()

    }

    /**
     * One adapter instance lives as long as the fragment, so it can be reattached after a
     * configuration change and redrawn on night-mode events.
     */
    var mAdapter = ShopRecycleViewAdapter()

    override fun showShopList(shopList: List<GoodsItemData>) {
        mAdapter.setList(shopList)
    }

    override fun refreshSuccess() {
        refresh_layout?.finishRefresh()
    }

    override fun loadMoreSuccess() {
        refresh_layout?.finishLoadMore()
    }

    override fun finishLoadMoreWithNoData() {
        refresh_layout?.finishLoadMoreWithNoMoreData()
    }

    /**
     * GONE is used so the bottom note takes no space while more pages can still load.
     */
    override fun setBottomInfo(isShow: Boolean) {
        if (isShow) {
            shop_son_bottom_tv.visibility = View.VISIBLE
        } else {
            shop_son_bottom_tv.visibility = View.GONE
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Starts a refresh whose listener from addListener calls refreshData, so the first page is
        // requested once the page is first seen.
        refresh_layout?.autoRefresh(100, 250, 1.0f, false)
    }

    companion object {
        fun newInstance(cateID:String): ShopSonFragment {
            val instance = ShopSonFragment()
            val bundle = Bundle()
            bundle.putString("cate_id",cateID)
            instance.arguments = bundle
            return instance
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 配置变化后重新设置适配器
        recycleView.adapter = mAdapter
    }
    private fun initRecycleView() {
        recycleView.linear().adapter(mAdapter.apply {
            setEmptyView(showLogoNullDataView("暂无数据"))
            // Course goods (courseType "1") open the course detail by category, chapter flag, name
            // and id; any other goods open the plain detail by goods id.
            setOnItemClickListener { adapter, _, position ->
                (adapter.getItem(position) as GoodsItemData).run {
                    if ("1" == courseType) {
                        ARouterUtils.goToCourseShopDetailActivity(this.cate_id
                                ?: "", this.is_chapter, this.goods_name, this.goods_id)
                    } else {
                        ARouterUtils.goToShopDetailActivity(this.goods_id,0, context = mActivity)

                    }
                }
            }
        })
    }
    private fun addListener() {
        refresh_layout.setOnRefreshListener {
            mPresenter.refreshData()
        }
        refresh_layout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventCode(code:String){
        when(code){
            "night_mode_change" -> {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }
}
