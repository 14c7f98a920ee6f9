/*
 * Logs in with a one-click loginToken: it sends the token to the user model with an MD5 of
 * UUID10Utils.getIpAddress(), runs the request on the io scheduler and handles the reply on the
 * main thread. On success it saves the user and marks login type "3" before telling the view.
 */
package com.lorlezo.lib_model.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.contract.LoginOneClickContract
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.UUID10Utils
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 本机号码一键登录
 */
class LoginOneClickPresenter : BasePresenter<LoginOneClickContract.View>(), LoginOneClickContract.Presenter {

    override fun toLoginByOneClick(loginToken: String) {
        addDispose(AllModelSingleton.getTKUserModel()
                .loginOnClick(Md5Util.MD5Encode(UUID10Utils.getIpAddress()), loginToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The wait dialog is hidden on both outcomes, but this method never opens it.
                    mView.hideDialog()
                    // A null mobile_2 saves the account under an empty phone instead of failing.
                    UserUtils.saveLoginInfoGlobal(it.mobile_2 ?: "", it)
                    UserUtils.setLoginType("3")
                    mView.loginSuccess()
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }
}
