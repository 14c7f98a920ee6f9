/*
 * Shows one block per question-sheet category: a title, an optional "all (n)" link, and a grid of
 * sheet cards built from a preview slice of the category's sheets. The app id and type must be set
 * through setAppIdType, because both the more link and each card pass them on through ARouter
 * navigation. Tapping the more link saves the category's full sheet list to MMKV under
 * "sheet_list_more" before routing to the more-sheets screen with the category id and name.
 */
package com.lorlezo.module_tiku_online.adapter.sheet

import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.lorlezo.lib_model.adapter.ItemSheetPicAdapter
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetMoreBean
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit

class TiKuSheetAdapter : BaseQuickAdapter<TiKuQuestionSheetBean, BaseViewHolder>(R.layout.item_fragment_question_sheet) {


    /**
     * These are empty until setAppIdType is called and are read when a click happens, so a later
     * call also affects rows that are already bound.
     */
    var appId = ""
    var appType = ""
    fun setAppIdType(appId: String, appType: String) {
        this.appId = appId
        this.appType = appType
    }

    /**
     * A null item binds nothing, and the title is only written when non-empty, so otherwise the
     * view keeps the text it already shows.
     */
    override fun convert(helper: BaseViewHolder, item: TiKuQuestionSheetBean?) {
        val p = item ?: return
        if (!TextUtils.isEmpty(p.cate_title)) {
            helper.setText(R.id.tv_name, p.cate_title)
        }
        // The more link is visible only when is_more is exactly "1", but its label is set either
        // way.
        helper.setVisible(R.id.tv_more,p.is_more == "1")
        helper.setText(R.id.tv_more, "全部 (${p.sheet_num}) >")

        // throttleFirst passes only the first click in each 300ms window, so a double tap
        // navigates once.
        RxView.clicks(helper.getView(R.id.tv_more)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            MMKV.defaultMMKV().set("sheet_list_more", p.sheet_list)
            ARouter.getInstance().build("/module_tiku/TiKuSheetMoreActivity").withString("cate_id", p.cate_id)
                .withString("cate_name", p.cate_title)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation(mContext)
        }
        val list = getShowList(p.sheet_list, p.show_num)
        val adapter = ItemSheetPicAdapter()
        val rv = helper.getView<RecyclerView>(R.id.recycler_view)
        // The column count is the screen width in dp divided by 120 with integer division; e.g.
        // 360dp and 411dp both give 3 columns.
        val column =
            mContext.resources.configuration.screenWidthDp / 120
        rv.layoutManager = GridLayoutManager(mContext, column)
        rv.adapter = adapter
        rv.isNestedScrollingEnabled = false
        adapter.setNewData(list)
        // Card taps do nothing for a logged-out user, and otherwise the tapped entry is looked up
        // in the preview slice, whose indexes match the grid's positions.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!UserUtils.isLogin()){
                return@setOnItemClickListener
            }
            val p = list!![position]
            ARouterUtils.goSheetDetail(
                mContext,
                p.sheet_id,
                p.sheet_type,
                appId,
                appType,
                p.is_level
            )
        }
    }

    /**
     * 获取显示的list
     * @param show_num String
     * @return List<TiKuQuestionSheetMoreBean>?
     */
    private fun getShowList(sheet_list: List<TiKuQuestionSheetMoreBean>?, show_num: String): List<TiKuQuestionSheetMoreBean>? {
        // Returns an empty list for a blank show_num, the first show_num entries when the list is
        // longer, and the input list itself otherwise; show_num must parse as an Int, or toInt
        // throws NumberFormatException.
        val mutableListOf = mutableListOf<TiKuQuestionSheetMoreBean>()
        when {
            StringUtils.isTrimEmpty(show_num) -> {
                return mutableListOf
            }
            // For example, 8 sheets with show_num "6" yield the first 6, while 4 sheets with "6",
            // or a null list, reach the else branch and are returned as they are.
            sheet_list != null && sheet_list.size > show_num.toInt() -> {
                for (i in 0 until show_num.toInt()) {
                    mutableListOf.add(sheet_list.get(i))
                }
            }
            else -> {
                return sheet_list
            }
        }
        return mutableListOf

    }
}
