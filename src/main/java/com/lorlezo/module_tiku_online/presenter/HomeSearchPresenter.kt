/*
 * Shows the bank's hot-search ads and pages through keyword results. initData picks the bank and
 * asks for the ads at once. refreshData and loadMoreData set page and call search, which appends
 * each page to resultList and passes the whole list to the view.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.HomeSearchContract

/**
 * Loads the hot-search ads of the bank on start, and searches its questions page by page.
 */
class HomeSearchPresenter : BasePresenter<HomeSearchContract.View>(), HomeSearchContract.Presenter {

    private val mLineTiKuModel: TiKuLineModel = AllModelSingleton.iiKuLineModel
    private var app_id = ""
    private var app_type = ""
    /**
     * One-based; 1 means the next result replaces the list instead of adding to it.
     */
    private var page = 1
    private val pageSize = 20
    private val resultList = ArrayList<OnlineQuestionBean>()

    override fun initData(bundle: Bundle?) {
        // Without extras the search covers the bank currently shown on the home page.
        app_id = bundle?.getString("app_id") ?: TiKuOnLineHelper.getCurrentAppId() ?: ""
        app_type = bundle?.getString("app_type") ?: TiKuOnLineHelper.getCurrentAppType() ?: ""
        getSearchAd()
    }

    private fun getSearchAd() {
        // The ad type is sent as a JSON array with the single entry "hot_search".
        val adType = Gson().toJson(arrayOf("hot_search"))
        addDispose(mLineTiKuModel.getAdList(app_id, app_type, adType, "", UserUtils.getUserIDByAppId(app_id))
            .ioToMainThread()
            .subscribe({
                mView.showSearchAd(it.hot_search?.list)
            }, {
                // On failure the view gets null, the same value it gets when the response has no
                // hot-search block.
                mView.showSearchAd(null)
            }))
    }

    override fun refreshData() {
        page = 1
        search()
    }

    override fun loadMoreData() {
        page++
        search()
    }

    private fun search() {
        val keyWords = mView.getKeyWords()
        if (keyWords.isEmpty()) {
            ToastUtils.showShort("请输入搜索内容")
            mView.refreshSuccess()
            mView.loadMoreSuccess(false)
            return
        }
        // The page is captured, so a later page change cannot alter how this response is applied.
        val currentPage = page
        addDispose(mLineTiKuModel.homeSearch(UserUtils.getUserIDByAppId(app_id), app_id, app_type, keyWords, currentPage, pageSize)
            .ioToMainThread()
            .subscribe({
                val list = it.list ?: emptyList()
                if (currentPage == 1) {
                    resultList.clear()
                    mView.refreshSuccess()
                }
                resultList.addAll(list)
                // Example: with pageSize 20, a page of 20 keeps loading more enabled and a page of
                // 13 turns it off.
                mView.loadMoreSuccess(list.size >= pageSize)
                mView.showSearchResult(resultList)
            }, {
                // A failed page is asked for again on the next load.
                if (currentPage > 1) page--
                mView.refreshSuccess()
                // Loading more stays enabled after a failure so the user can retry.
                mView.loadMoreSuccess(true)
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }
}
