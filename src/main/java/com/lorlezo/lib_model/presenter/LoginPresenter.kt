/*
 * Drives the login screen: it keeps the tab and password-visibility state the view sets, sends
 * image-code and SMS-code requests, and logs in by SMS code or password. For a code login the
 * expected order is getVerifyCode, then getMsgVerifyCode, then toLogin. Only a non-"0" SMS reply
 * records the phone and the reply. After a successful login, onLogin stores the account and
 * chooses between loginSuccess and the view's next step.
 */
package com.lorlezo.lib_model.presenter

import android.os.Bundle
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.EditUserBean
import com.lorlezo.lib_model.bean.login.MsgVerifyData
import com.lorlezo.lib_model.contract.LoginContract
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.MobileUtils
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.UUID10Utils
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 登录（验证码登录 / 密码登录）。The screen has two tabs; which one is the password tab
 * (isPasswordLeft) depends on whether the user already has a password, and msgCodeLogin says the
 * left tab is selected.
 */
class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {
    /**
     * Starts true, so the left tab counts as selected until the view says otherwise.
     */
    private var msgCodeLogin = true
    private var passwordLeft = false
    private var showPsd = false
    private var proIsFinish = false

    /**
     * The phone the last SMS code was sent to, and that reply (its data is the code).
     */
    private var codeTempPhone = ""
    /**
     * Stays null, and codeTempPhone stays empty, until an SMS request succeeds; a later refusal or
     * error leaves the last good values in place.
     */
    private var msgVerifyData: MsgVerifyData? = null

    override fun initData(bundle: Bundle?) {
        // A null bundle and a missing PRO_IS_FINISH key both give false.
        proIsFinish = bundle?.getBoolean("PRO_IS_FINISH", false) ?: false
    }

    fun setMsgCodeLogin(isMsgCodeLogin: Boolean) {
        msgCodeLogin = isMsgCodeLogin
    }

    fun isMsgCodeLogin(): Boolean = msgCodeLogin

    fun setPasswordLeft(isPasswordLeft: Boolean) {
        passwordLeft = isPasswordLeft
    }

    fun isPasswordLeft(): Boolean = passwordLeft

    fun setShowPsd(isShow: Boolean) {
        showPsd = isShow
    }

    fun getShowPsd(): Boolean = showPsd

    fun getProIsFinish(): Boolean = proIsFinish

    fun getCodeTempPhone(): String = codeTempPhone

    fun getMsgVerifyData(): MsgVerifyData? = msgVerifyData

    override fun toLogin(phone: String, password: String, code: String, isCodeLogin: Boolean) {
        mView.showWaitDialog("登录中")
        val uuid = Md5Util.MD5Encode(UUID10Utils.getIpAddress())
        val model = AllModelSingleton.getTKUserModel()
        // Only one of code and password reaches the server, chosen by isCodeLogin; password still
        // goes to onLogin, which stores it only for a password login.
        val login = if (isCodeLogin) model.loginByMsgCode(code, uuid, phone) else model.loginByPsd(password, uuid, phone)
        addDispose(login.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    onLogin(phone, password, isCodeLogin, it)
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }

    /**
     * Saves the account; a password login also keeps the password (AES, as the login screen reads
     * it back). A code login on a tablet without a password goes on to set one first.
     */
    private fun onLogin(phone: String, password: String, isCodeLogin: Boolean, user: EditUserBean) {
        UserUtils.saveLoginInfoGlobal(phone, user)
        UserUtils.setLoginType(if (isCodeLogin) "1" else "2")
        TiKuOnLineHelper.saveLoginPhone(phone)
        if (!isCodeLogin) {
            val key = "AES_KEY_16_BYTES".toByteArray()
            val encrypted = EncryptUtils.encryptAES2Base64(password.toByteArray(), key, "AES/CBC/PKCS5Padding", key)
            SharedPreferencesUtil.getInstance().putValue("LOCAL_PASSWORD", String(encrypted))
        }
        // On a code login this holds whatever an earlier password login or password change stored.
        val localPsd = SharedPreferencesUtil.getInstance().getValue("LOCAL_PASSWORD", "") as String
        // Example: a code login with is_have_password "0", no stored password, on a pad calls
        // toNext(is_choose_apptype == "1"). The same user on a phone, or any password login, goes
        // to loginSuccess.
        val hasPassword = !isCodeLogin || user.is_have_password == "1" || localPsd.isNotEmpty()
        if (!hasPassword && mView.isPad()) {
            mView.toNext(user.is_choose_apptype == "1")
        } else {
            mView.loginSuccess()
        }
    }

    override fun getVerifyCode(phone: String) {
        addDispose(AllModelSingleton.getTKUserModel().getVerifyCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The reply goes straight to the view's dialog; nothing is stored here.
                    mView.showVerifyDialog(it)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }

    override fun getMsgVerifyCode(verifyCode: String, phone: String) {
        // The first argument is always "1" here, and the device id is the same MD5 value that
        // toLogin sends.
        addDispose(AllModelSingleton.getTKUserModel().getMsgVerifyCode("1", MobileUtils.getMobileDesc(phone), verifyCode,
                Md5Util.MD5Encode(UUID10Utils.getIpAddress()), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Code "0" is a refusal with a message to show.
                    if (it.code == "0") {
                        ToastUtils.showShort(it.message)
                    } else {
                        msgVerifyData = it
                        codeTempPhone = phone
                        mView.getCodeSuccess()
                    }
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }
}
