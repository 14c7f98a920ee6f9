/*
 * Shows a goods' buyer comments from the GoodsDetailData in its arguments and loads nothing
 * itself. initView sets up the title bar, the back button, and the list with its empty view.
 * initData then fills in the title count and the list, using the adapter that initView attached.
 */
package com.lorlezo.module_find.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.lorlezo.lib_model.adapter.GoodsDetailCommentAdapter
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_find.R

/**
 * The buyers' comments of a goods, pushed over the goods detail (see FragmentUtils). Arguments:
 * "goods_info" (the goods, with its comments), "goods_id", "app_id", "app_type".
 */
class GoodsAppraiseParentFragment : BaseFragment() {

    private val commentAdapter = GoodsDetailCommentAdapter()

    override fun initLayoutId(): Int = R.layout.fragment_goods_appraise

    override fun initView() {
        // Pads the title bar by the status bar height, so its content sits below the status bar.
        requireView().findViewById<View>(R.id.rl_appraise_title).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        requireView().findViewById<View>(R.id.rl_appraise_back).clickWithTrigger { mActivity.onBackPressed() }
        // Shown when comment_list is empty or missing.
        commentAdapter.setEmptyView(showLogoNullDataView("暂无评价"))
        requireView().findViewById<RecyclerView>(R.id.rv_appraise).linear().adapter(commentAdapter)
    }

    override fun initData() {
        // A missing goods_info, or one of another type, gives null; the page then shows the plain
        // title and an empty list.
        val goods = arguments?.getSerializable("goods_info") as? GoodsDetailData
        val count = goods?.comment_count
        requireView().findViewById<TextView>(R.id.tv_appraise_title).text =
            if (count.isNullOrEmpty() || count == "0") "评价" else "评价($count)"
        commentAdapter.setNewData(goods?.comment_list ?: listOf())
    }
}
