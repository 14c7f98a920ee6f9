/*
 * initData reads the paper and app from the bundle in the same way as the school ranking.
 * getAllRank loads the overall list with is_school "1" and empty school ids. getUserRank loads the
 * user's place with ids and an is_school value chosen by the caller.
 */
package com.lorlezo.module_find.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_find.contract.RankContract

/**
 * The overall ranking of the paper "find_exam_id" (GET /tiku/sheet/rank, is_school "1") and the
 * user's place in it (GET /tiku/sheet/user_rank).
 */
class RankPresenter : BasePresenter<RankContract.View>(), RankContract.Presenter {

    private var examId = ""
    private var appId = ""
    private var appType = ""
    private var answered = false

    override fun initData(bundle: Bundle?) {
        examId = bundle?.getString("find_exam_id") ?: ""
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        answered = bundle?.getBoolean("exam_score") ?: false
    }

    override fun isAnswer(): Boolean = answered

    override fun getAppId(): String = appId

    override fun getAppType(): String = appType

    override fun getUserRank(collegesId: String, postgraduateId: String, isSchool: String) {
        // When not logged in, no request is made and setUserRank is never called.
        if (!UserUtils.isOnlyLogin()) return
        addDispose(
            AllModelSingleton.getIiKuLineModel().getUserRank(appId, appType, examId, collegesId, postgraduateId, isSchool)
                .ioToMainThread()
                .subscribe({ mView.setUserRank(it) }, { })
        )
    }

    override fun getAllRank() {
        // Shows a wait dialog before the list request; getUserRank shows none.
        mView.showWaitDialog("")
        addDispose(
            AllModelSingleton.getIiKuLineModel().getRank(appId, appType, examId, "", "", "1")
                .ioToMainThread()
                .subscribe({ mView.setRankData(it.list) }, {
                    // On failure the error is shown as a toast and an empty list is set, so
                    // setRankData is called on success and on failure alike.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    mView.setRankData(ArrayList())
                })
        )
    }
}
