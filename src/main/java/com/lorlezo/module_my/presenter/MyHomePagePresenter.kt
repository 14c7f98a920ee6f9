package com.lorlezo.module_my.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.contract.MyHomePageContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyHomePagePresenter : BasePresenter<MyHomePageContract.View>(), MyHomePageContract.Presenter {

    override fun getUpdateVersion() {
        // Updates are checked by XUpdate from the update button; no update server answers a
        // version query, so the page shows the installed version as the latest.
        mView.showUpdateApp(null, true)
    }

    override fun getShowHospital() {
        // No call tells which hospital exam system the user belongs to; the entry stays hidden.
        mView.isShowHospitalLayout(null)
    }

    override fun getRewardInfo() {
        if (!UserUtils.isOnlyLogin()) {
            mView.hideRewardLayout()
            return
        }
        val appId = TiKuOnLineHelper.getCurrentAppId() ?: ""
        val appType = TiKuOnLineHelper.getCurrentAppType() ?: ""
        // The reward centre shows only when the question bank offers reward goods.
        addDispose(
            AllModelSingleton.getTKUserModel().getRewardGoodsList(appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.list.isNullOrEmpty()) mView.hideRewardLayout() else mView.showRewardLayout()
                }, {
                    mView.hideRewardLayout()
                })
        )
        // The upgrade entry shows when an earlier order of this bank can be upgraded.
        addDispose(
            AllModelSingleton.getIiKuLineModel().checkGoodsCanLevel(appId, appType, ArouterParams.GoodsLevelType.QUESTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.is_level == "1") mView.showLevelLayout() else mView.showNoLevelLayout()
                }, {
                })
        )
        // Inviting friends is offered when the server accepts the invitation check for this bank.
        addDispose(
            AllModelSingleton.getTKUserModel().checkInvitation(appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == "200") mView.showInviteFriendsLayout()
                }, {
                })
        )
    }

    override fun getMySubjectToLesson() {
        if (!UserUtils.isOnlyLogin()) {
            mView.showMySubjectToLesson(mutableListOf())
            return
        }
        addDispose(
            AllModelSingleton.getTKUserModel().subjectToLesson(
                TiKuOnLineHelper.getCurrentAppId(),
                TiKuOnLineHelper.getCurrentAppType(),
                UserUtils.getBigUserID()
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showMySubjectToLesson(it.toMutableList())
                }, {
                })
        )
    }

    override fun getUserInfo() {
        if (!UserUtils.isOnlyLogin()) return
        addDispose(
            AllModelSingleton.getTKUserModel().getUserInfo(UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.setUserInfo(it)
                }, {
                })
        )
    }
}
