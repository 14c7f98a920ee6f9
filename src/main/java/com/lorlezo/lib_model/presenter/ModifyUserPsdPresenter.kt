/*
 * Sets a login password for a phone. With an SMS code in hand it sends the view's password to
 * setPassword; with an empty code it instead starts verification by requesting the image code.
 * getMsgVerifyCode hands a non-"0" SMS reply to the view. On success the password is stored
 * locally and the is_have_password flag is set before the view moves on.
 */
package com.lorlezo.lib_model.presenter

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.contract.ModifyUserPsdContract
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.MobileUtils
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.UUID10Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 设置登录密码。Coming from a code login the SMS code is already there; otherwise (from the
 * splash screen) the phone is verified by image and SMS code first.
 */
class ModifyUserPsdPresenter : BasePresenter<ModifyUserPsdContract.View>(), ModifyUserPsdContract.Presenter {

    override fun modifyUserPsd(phone: String, code: String) {
        // Example: modifyUserPsd(phone, "") sends no password and only opens the image-code step;
        // the code is never sent with setPassword, only checked for emptiness.
        if (code.isEmpty()) {
            getVerifyCode(phone)
            return
        }
        // Read once before the request, so the value stored on success is the one the server
        // received, even if the field changes meanwhile.
        val psd = mView.getPsd()
        mView.showWaitDialog("")
        addDispose(AllModelSingleton.getTKUserModel().setPassword(psd, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Kept as the login screen reads it back (AES, Base64).
                    val key = "AES_KEY_16_BYTES".toByteArray()
                    val encrypted = EncryptUtils.encryptAES2Base64(psd.toByteArray(), key, "AES/CBC/PKCS5Padding", key)
                    SharedPreferencesUtil.getInstance().putValue("LOCAL_PASSWORD", String(encrypted))
                    // Stored as "1", the same value LoginPresenter tests in the login reply's
                    // is_have_password.
                    SharedPreferencesUtil.getInstance().putValue("is_have_password", "1")
                    mView.toNext()
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }

    override fun getVerifyCode(phone: String) {
        addDispose(AllModelSingleton.getTKUserModel().getVerifyCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showVerifyDialog(it)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }

    override fun getMsgVerifyCode(verifyCode: String, phone: String) {
        addDispose(AllModelSingleton.getTKUserModel().getMsgVerifyCode("1", MobileUtils.getMobileDesc(phone), verifyCode,
                Md5Util.MD5Encode(UUID10Utils.getIpAddress()), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == "0") {
                        ToastUtils.showShort(it.message)
                    } else {
                        // Unlike LoginPresenter, this presenter does not keep the reply; the view
                        // receives it.
                        mView.getCodeSuccess(it)
                    }
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }
}
