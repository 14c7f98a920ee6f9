/*
 * Loads a category's goods page by page from FindModel and collects them in goodsList, which goes
 * to the view in full after each page. refreshData resets to page 1 and loadMoreData moves to the
 * next page unless the last response was short; both end in getShopList. The request runs on the
 * IO scheduler, and its result or error is handled on the main thread.
 */
package com.lorlezo.module_find.presenter

import android.annotation.SuppressLint
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.find.GoodsItemData
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.FindModel
import com.lorlezo.module_find.contract.ShopSonContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ShopSonPresenter : BasePresenter<ShopSonContract.View>(), ShopSonContract.Presenter {
    override fun refresh() {
        // cateID stays empty until this reads the "cate_id" argument, so it must run before the
        // first getShopList.
        mView?.getIntent()?.run {
            cateID = getString("cate_id") ?: ""
        }
    }


    override fun refreshData() {
        goodsList.clear()
        currentPage = 1
        mView?.setBottomInfo(false)
        getShopList()
    }

    override fun loadMoreData() {
        // After a short page no more requests are made; the view only shows the bottom note and
        // stops the load-more indicator.
        if (noMore) {
            mView?.setBottomInfo(true)
            mView?.loadMoreSuccess()
        } else {
            currentPage += 1;
            getShopList()
        }
    }

    private var noMore = false
    private var shopModel: FindModel = AllModelSingleton.getFindModel()
    var goodsList = arrayListOf<GoodsItemData>()
    private var currentPage: Int = 1;
    private var pagesize: Int = 20
    private var cateID = ""

    @SuppressLint("CheckResult")
    override fun getShopList() {
        val disposable = shopModel.getShopList(cateID, TiKuOnLineHelper.getCurrentPayAppId(), TiKuOnLineHelper.getCurrentPayAppType(), currentPage, pagesize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ArrayList<GoodsItemData>> {
                    override fun accept(t: ArrayList<GoodsItemData>) {
                        // Any page with fewer than pagesize items ends paging: with pagesize 20, a
                        // second page of 12 sets noMore and finishes load-more with no more data.
                        noMore = t.size < pagesize
                        if (currentPage == 1) {
                            mView?.refreshSuccess()
                        } else {
                            if (t.size < pagesize) {
                                mView?.finishLoadMoreWithNoData()
                            } else {
                                mView?.loadMoreSuccess()
                            }
                        }
                        goodsList.addAll(t)
                        mView?.showShopList(goodsList)
                    }
                }, object : Consumer<Throwable> {
                    // On failure only the indicator for the current page is stopped and a toast
                    // shows the message; goodsList stays unchanged.
                    override fun accept(t: Throwable) {
                        if (currentPage == 1) {
                            mView?.refreshSuccess()
                        } else {
                            mView?.loadMoreSuccess()
                        }
                        ToastUtils.showShort(WebManager.setThrowable(t))
                    }
                })
        addDispose(disposable)
    }
}
