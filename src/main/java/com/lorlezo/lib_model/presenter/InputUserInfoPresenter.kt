/*
 * Uploads a new user avatar. The file at the given path is packed into a multipart body and sent
 * through the upload model on an I/O thread. On the main thread, success passes the response data
 * to the view, and failure only shows a toast.
 */
package com.lorlezo.lib_model.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.contract.InputUserInfoContract
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InputUserInfoPresenter : BasePresenter<InputUserInfoContract.View>(), InputUserInfoContract.Presenter {
    override fun modifyUserIcon(filePath: String) {
        val disposable = AllModelSingleton.getUploadModel().modifyUserIcon(
                TiKuOnLineHelper.filesToMultipartBodyForAvatar(filePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mView.commitUserIconSuccess(it.data)}, {ToastUtils.showShort(WebManager.setThrowable(it))})
        // The subscription goes to the base presenter through addDispose and is not kept in this
        // class.
        addDispose(disposable)
    }

    override fun refresh() {
    }


}
