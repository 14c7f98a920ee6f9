/*
 * Handles a profile screen's nickname edit and its phone and email verification steps. The
 * nickname is checked locally and then saved through UserUtils. The other actions run RxJava
 * requests on the TK user model: the request runs on the IO scheduler and its result is handled on
 * the Android main thread. Each result either updates the view, shows a toast with the server or
 * WebManager.setThrowable message, or opens LoginByMsgCodeActivity through ARouter. Every
 * subscription is passed to addDispose.
 */
package com.lorlezo.module_my.presenter

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.MobileUtils
import com.lorlezo.lib_model.util.UUID10Utils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.contract.ModifyUserNickContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ModifyUserNickPresenter : BasePresenter<ModifyUserNickContract.View>(), ModifyUserNickContract.Presenter {

    var isSmsPwd = true

    override fun refresh() {

    }
    override fun modifyUserNick() {
        // This method never shows a dialog itself, yet it calls hideDialog on every exit path,
        // including both validation failures and the save callback.
        if (TextUtils.isEmpty(mView.getUserNickName())) {
            mView.hideDialog()
            ToastUtils.showShort("请输入昵称")
            return
        }
        // The length is counted in UTF-16 chars, so a 13-letter name is rejected, and an emoji
        // counts as two toward the 12 allowed.
        if (mView.getUserNickName().length > 12) {
            mView.hideDialog()
            ToastUtils.showShort("昵称1-12个字符之间")
            return
        }
        // Only the nickname is changed; every other user field keeps its current value.
        UserUtils.modifyUserInfo(userName = mView.getUserNickName(), success = {
            mView.hideDialog()
            mView.modifySuccess()
        })
    }

    override fun checkEmail(email: String, type: String) {
        // A bad format returns before the wait dialog is shown, so there is no dialog to hide on
        // this path.
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort("邮箱格式错误")
            return
        }
        mView.showWaitDialog("")
        // On success, the value the request emits is ignored; only checkEmailSuccess is signalled
        // to the view.
        val lastModifyDisposable = AllModelSingleton.getTKUserModel().checkUserEmail(email, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    mView.checkEmailSuccess()
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(lastModifyDisposable)
    }

    override fun getMsgCode(phone: String, verifyCode: String) {
        // The arguments are the fixed "1", the MobileUtils description of the stored
        // UserUtils.userPhone rather than the phone argument, the caller's verifyCode, an MD5 of
        // UUID10Utils.getIpAddress(), and the target phone.
        val disposable = AllModelSingleton.getTKUserModel().getMsgVerifyCode("1", MobileUtils.getMobileDesc(UserUtils.userPhone), verifyCode,
                Md5Util.MD5Encode(UUID10Utils.getIpAddress()), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    if (data.code == "0") {
                        // A response code of "0" only shows the server message and leaves the user
                        // on this screen.
                        ToastUtils.showShort(data.message)
                    } else {
                        // Any other code opens the reset flow with data.data as MSG_CODE, and
                        // form_type "1" marks the phone variant. The extra keys must match exactly
                        // what the target activity reads.
                        ARouter.getInstance().build("/lib_model/LoginByMsgCodeActivity")
                                .withBoolean("RESET_PWD", true)
                                .withString("user_local_phone", phone)
                                .withString("MSG_CODE", data.data)
                                .withString("form_type", "1")
                                .navigation(mView.getCurrentContext())
                    }
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * No wait dialog is shown here, and the emitted value goes unchanged to showVerifyDialog.
     */
    override fun getVerifyCode(phone: String) {
        val lastModifyDisposable = AllModelSingleton.getTKUserModel()
                .getVerifyCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    mView.showVerifyDialog(data)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(lastModifyDisposable)
    }

    override fun getEmailCode(email: String) {
        mView.showWaitDialog("")
        val disposable = AllModelSingleton.getTKUserModel().getEmailCode(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    mView.hideDialog()
                    // This mirrors the phone branch with form_type "2". The email travels under
                    // the key "user_local_emali", spelled exactly as the receiver must read it.
                    ARouter.getInstance().build("/lib_model/LoginByMsgCodeActivity")
                            .withBoolean("RESET_PWD", true)
                            .withString("user_local_emali", email)
                            .withString("MSG_CODE", data)
                            .withString("form_type", "2")
                            .navigation(mView.getCurrentContext())
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)

    }
}
