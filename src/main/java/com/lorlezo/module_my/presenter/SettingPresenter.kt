/*
 * Backs the settings screen: each method answers one action from SettingConstract.View, and the
 * network calls run on the io scheduler and report back on the main thread. Each subscription goes
 * to addDispose. Sharing needs no request and builds its data only once. The view gets feedback
 * only from clearing history and changing the wrong-removal count.
 */
package com.lorlezo.module_my.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Constants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.fushi.ChuShiUnlockBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.contract.SettingConstract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class SettingPresenter : BasePresenter<SettingConstract.View>(), SettingConstract.Presenter {
    /**
     * Public and lateinit, so a caller may set it before shareApp runs; otherwise shareApp fills
     * it on first use.
     */
    lateinit var unLockBean: ChuShiUnlockBean

    private var mLineModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    override fun shareApp() {
        // After the first call the same bean is reused, so later calls skip the TiKuOnLineHelper
        // lookups; a null app id or type becomes an empty string.
        if (!::unLockBean.isInitialized) {
            unLockBean = ChuShiUnlockBean(
                "0",
                "1",
                null,
                Constants.shareTitle,
                Constants.shareImageUrl,
                recover_url = Constants.shareContent,
                uri_url = Constants.shareUrl,
                sso_id = TiKuOnLineHelper.getCurrentAppId() ?: "",
                sso_type = TiKuOnLineHelper.getCurrentAppType() ?: ""
            )
        }
        mView.showShareDialog(unLockBean)
    }

    override fun refresh() {}

    override fun clearAllQuestionHistory(isClearWrong: Boolean) {
        // When no user is logged in, nothing happens and the view gets no callback.
        if (UserUtils.isLogin()) {
            addDispose(
                mLineModel
                    .clearAllAnswer(
                        TiKuOnLineHelper.getCurrentAppId(),
                        TiKuOnLineHelper.getCurrentAppType(),
                        UserUtils.getUserIDByAppId(TiKuOnLineHelper.getCurrentAppId().detailAppId()),
                        if (isClearWrong) "1" else "0"
                    ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Success and failure both post the same refresh event and hide the
                        // dialog, so listeners refresh and the dialog closes either way.
                        EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                        mView.hideDialog()
                        mView.showSuccess("清除成功")
                    }, {
                        EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                        mView.hideDialog()
                        mView.showError("清除失败")
                    })
            )
        }
    }

    override fun clearCache() {}

    override fun loginOut() {
        addDispose(
            AllModelSingleton.getTKUserModel().loginOut().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                })
        )
    }

    override fun changeRandomSynState(isSyn: Boolean) {
        // The local flag is saved before the request is sent, so it changes even if the request
        // fails; true sends "2" and false sends "1".
        TiKuOnLineHelper.saveRDHistorySyn(isSyn)
        addDispose(
            AllModelSingleton.getIiKuLineModel().commitRandomConfigStatus(if (isSyn) "2" else "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {

                })
        )
    }

    override fun changeRemoveWrongState(count: String) {
        addDispose(
            AllModelSingleton.getTKUserModel().changeRemoveWrongState(count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The count is stored locally only after the server accepts it.
                    TiKuOnLineHelper.setWrongRemoveCount(count)
                }, {
                    // On failure the view is told to undo its change, and the toast shows the
                    // message WebManager derives from the error.
                    mView.changeFail()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }

}
