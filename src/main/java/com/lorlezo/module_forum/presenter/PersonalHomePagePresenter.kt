/*
 * Loads another user's profile in a circle for a personal home page view. initData copies routing
 * arguments from the Bundle into fields. getCircleUserInfo then sends them to the line model off
 * the main thread and hands the result to the view. initData must run first, or every argument
 * goes out as an empty string.
 */
package com.lorlezo.module_forum.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_forum.contract.PersonalHomePageContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PersonalHomePagePresenter : BasePresenter<PersonalHomePageContract.View>(), PersonalHomePageContract.Presenter {

    var mLineModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()

    var category_id = ""
    var userId = ""
    var circleId = ""
    var programKey = ""
    var appType = ""
    var appId = ""
    var tabKey = ""

    var toUserID: String = ""

    override fun refresh() {

    }

    override fun initData(bundle: Bundle?) {
        // A null Bundle leaves every field empty, including userId.
        bundle?.let {
            this.toUserID = bundle.getString("to_user_id", "")
            this.circleId = bundle.getString("circle_id", "")
            this.category_id = bundle.getString("category_id", "")
            this.programKey = bundle.getString("program_key", "")
            this.appType = bundle.getString("app_type") ?: ""
            this.appId = bundle.getString("app_id") ?: ""
            this.tabKey = bundle.getString("tab_key") ?: ""
            // This runs after appId is set, since the caller's own id is looked up per app.
            userId = UserUtils.getUserIDByAppId(appId)
        }

    }

    override fun getCircleUserInfo() {
        val disposable = mLineModel.getCircleUserInfo(toUserID, circleId, "", programKey, appId, appType, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.showUserInfo(it)

            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        // The request is registered with the base presenter so the pending call can be disposed
        // along with it.
        addDispose(disposable)
    }

}
