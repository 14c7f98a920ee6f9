package com.lorlezo.module_my.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_my.contract.ModifyUserPwdNextContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Takes from the screen's arguments what the first step verified: "form_type" ("1" phone, "2"
 * e-mail), "user_local_phone" or "user_local_emali", and the code the user entered, "sms_code".
 */
class ModifyUserPwdNextPresenter : BasePresenter<ModifyUserPwdNextContract.View>(), ModifyUserPwdNextContract.Presenter {

    /** Whether each password field currently shows its text. */
    var showPsd = false
    var showAgainPsd = false

    private var formType = "1"
    private var phone = ""
    private var email = ""
    private var smsCode = ""

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            formType = it.getString("form_type") ?: "1"
            phone = it.getString("user_local_phone") ?: ""
            email = it.getString("user_local_emali") ?: ""
            smsCode = it.getString("sms_code") ?: ""
        }
    }

    override fun resetPwd(psd: String) {
        mView.showWaitDialog("")
        val request = if (formType == "2") {
            AllModelSingleton.getTKUserModel().passEmailFindPwd(email, psd, smsCode)
        } else {
            AllModelSingleton.getTKUserModel().resetPassword(psd, phone, smsCode)
        }
        addDispose(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                ToastUtils.showShort("密码修改成功")
                // The first step's screen closes itself on this event.
                EventBus.getDefault().post("RESET_PWD_SUCCESS")
                mView.finishActivity()
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }
}
