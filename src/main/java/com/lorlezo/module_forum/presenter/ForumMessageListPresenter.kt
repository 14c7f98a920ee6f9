/*
 * Pages through the user's personal messages 20 at a time. getMessageList reloads page 1 and
 * resets the counter, and loadMoreMessage asks for the page after the last one loaded.
 */
package com.lorlezo.module_forum.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_forum.contract.ForumMessageListContract

class ForumMessageListPresenter : BasePresenter<ForumMessageListContract.View>(), ForumMessageListContract.Presenter {

    private var page = 1

    override fun getMessageList() {
        addDispose(AllModelSingleton.getIiKuLineModel().getPersonalMessageList(1, PAGE_SIZE)
            .ioToMainThread()
            .subscribe({
                page = 1
                mView.showMessageList(it)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                // A failed refresh shows a toast and hands the view an empty list.
                mView.showMessageList(arrayListOf())
            }))
    }

    override fun loadMoreMessage() {
        addDispose(AllModelSingleton.getIiKuLineModel().getPersonalMessageList(page + 1, PAGE_SIZE)
            .ioToMainThread()
            .subscribe({
                // The counter moves only on success, so a failed load-more retries the same page.
                page++
                // A short page is the last one.
                mView.showMoreMessage(it, it.size >= PAGE_SIZE)
            }, {
                // A failed load-more shows no toast; it reports an empty last page, which stops
                // loading more.
                mView.showMoreMessage(arrayListOf(), false)
            }))
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
