/*
 * Reads the bank and class identifiers from the launch bundle, then on each refresh fetches a
 * class's test list and assignment list together and hands the view two headed sections. initData
 * must run before refresh, because refresh passes groupId, appId and appType straight to both
 * requests. The two requests are combined with zip, so the view gets nothing until both have
 * emitted. If either request fails, the wait dialog is closed and only a toast is shown.
 */
package com.lorlezo.module_tiku_online.presenter.high_class

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.HighHistoryHeadBean
import com.lorlezo.lib_model.bean.tiku.HighClassAssignmentBean
import com.lorlezo.lib_model.bean.tiku.HighClassTestBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_tiku_online.contract.high_class.HighHistoryContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Loads the tests and the assignments of the user's class (group_id) and shows them as two
 * sections.
 */
class HighHistoryPresenter : BasePresenter<HighHistoryContract.View>(), HighHistoryContract.Presenter {
    var appId = ""
    var appType = ""
    var userName = ""
    var className = ""
    private var groupId = ""

    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        // A missing bundle or group_id becomes an empty string, so both requests get a non-null
        // id.
        groupId = bundle?.getString("group_id") ?: ""
        userName = bundle?.getString("nickname") ?: ""
        className = bundle?.getString("class_name") ?: ""
    }

    override fun refresh() {
        val model = AllModelSingleton.getTKClassModel()
        // The dialog opens before subscribing and is closed in both the success and the error
        // branch, so it is not left open when the stream ends.
        mView.showWaitDialog("")
        // zip pairs the first emission of each source; if one source completes without emitting,
        // the combiner never runs and neither branch below is reached.
        addDispose(Observable.zip(model.getTestList(groupId, appId, appType), model.getAssignmentList(groupId, appId, appType),
            BiFunction<List<HighClassTestBean>, List<HighClassAssignmentBean>, MutableList<HighHistoryHeadBean>> { tests, works ->
                mutableListOf(
                    HighHistoryHeadBean().apply {
                        // The tests section is first in the list and the assignments section
                        // second; each head bean here fills only one of testList or workList.
                        title = "阶段测试"
                        testList = tests
                    },
                    HighHistoryHeadBean().apply {
                        title = "课后作业"
                        workList = works
                    })
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                mView.showList(it)
            }, {
                mView.hideDialog()
                // WebManager.setThrowable turns the error into the toast text; showList is not
                // called, so the view keeps whatever list it had.
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }
}
