/*
 * initData reads the paper and app from the bundle. getPostgraduateRank then loads the ranking of
 * the user's target school and, for a logged-in user, the user's own place in it. The two requests
 * are separate and can finish in either order. Without a target school, no request is made.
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
import com.lorlezo.module_find.contract.CollegeRankContract

/**
 * The ranking of the paper "find_exam_id" among users with the user's target school
 * (postgraduate_id, is_school "2"), and the user's place in it.
 */
class CollegeRankPresenter : BasePresenter<CollegeRankContract.View>(), CollegeRankContract.Presenter {

    private var examId = ""
    private var appId = ""
    private var appType = ""
    private var answered = false

    override fun initData(bundle: Bundle?) {
        examId = bundle?.getString("find_exam_id") ?: ""
        // detailAppId turns the possibly null app_id into the string kept here; detailAppType does
        // the same for app_type.
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        answered = bundle?.getBoolean("exam_score") ?: false
    }

    override fun isAnswer(): Boolean = answered

    override fun getAppId(): String = appId

    override fun getAppType(): String = appType

    override fun getPostgraduateRank() {
        val schoolId = UserUtils.getUserPostgraduateId()
        // An empty id and "0" both mean the user has no target school.
        if (schoolId.isEmpty() || schoolId == "0") {
            mView.showNeedEditUserInfo()
            // An empty list is passed so the view shows no rows.
            mView.setRankData(ArrayList())
            return
        }
        mView.showSchoolName(UserUtils.getUserPostgraduateName())
        val model = AllModelSingleton.getIiKuLineModel()
        addDispose(
            model.getRank(appId, appType, examId, "", schoolId, "2")
                .ioToMainThread()
                .subscribe({ mView.setRankData(it.list) }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    // On failure the error is shown as a toast and the list is set empty.
                    mView.setRankData(ArrayList())
                })
        )
        // The user's own place is requested only when logged in. Its errors are ignored, which
        // leaves the user rank unset.
        if (UserUtils.isOnlyLogin()) {
            addDispose(
                model.getUserRank(appId, appType, examId, "", schoolId, "2")
                    .ioToMainThread()
                    .subscribe({ mView.setUserRank(it) }, { })
            )
        }
    }
}
