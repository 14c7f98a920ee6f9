/*
 * Loads ExperienceBean pages from the question-bank model on an IO thread and hands them to the
 * view on the main thread. The three presenter calls all go through load and differ only in the
 * page asked for and the view callback run at the end. page and list are shared state, changed
 * only when a load succeeds.
 */
package com.lorlezo.module_my.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.Forum.ExperienceBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.contract.MyExperienceCollContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps every page loaded so far; the view is always handed the whole list.
 */
class MyExperienceCollPresenter : BasePresenter<MyExperienceCollContract.View>(), MyExperienceCollContract.Presenter {

    private val list = ArrayList<ExperienceBean>()
    private var page = 1

    override fun getCollExcerpice() {
        load(1) {}
    }

    override fun refreshData() {
        load(1) { mView.refreshSuccess() }
    }

    override fun loadMoreData() {
        load(page + 1) { mView.loadMoreSuccess() }
    }

    private fun load(toPage: Int, finish: () -> Unit) {
        val appId = TiKuOnLineHelper.getCurrentAppId() ?: ""
        addDispose(
            AllModelSingleton.iiKuLineModel.getExperienceList("", "", "", "1", toPage, PAGE_SIZE, "0",
                appId, TiKuOnLineHelper.getCurrentAppType() ?: "", UserUtils.getUserIDByAppId(appId.detailAppId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // page moves only on success: after page 2, a failed load-more leaves page at
                    // 2, so the next load-more asks for 3 again.
                    page = toPage
                    // Page 1 replaces everything collected so far; later pages append.
                    if (toPage == 1) list.clear()
                    list.addAll(it)
                    mView.setData(list)
                    finish()
                }, {
                    // Runs on failure too, so the refresh or load-more indicator stops while list
                    // and page stay as they were.
                    finish()
                })
        )
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
