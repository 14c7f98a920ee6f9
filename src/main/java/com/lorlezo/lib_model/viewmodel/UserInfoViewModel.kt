package com.lorlezo.lib_model.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The user's identity (student: school and major; staff: work unit and department).
 */
class UserInfoViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    /**
     * Sends the identity; [info] holds the form fields by their keys (user_school, school_id,
     * collegesRelType, major_id, major_name, department_name, department_id, identity_type,
     * hospital). The add_authentication call has no field for the civil-servant box [isGwy], so it
     * is not sent.
     */
    fun editUserInfo(isGwy: Boolean, info: Map<String, String?>, success: () -> Unit) {
        compositeDisposable.add(AllModelSingleton.getTKUserModel().userAddAuthentication(
                UserUtils.getBigUserID(),
                info["identity_type"],
                "",
                "",
                info["collegesRelType"],
                info["school_id"],
                info["user_school"],
                info["major_id"],
                info["major_name"],
                info["hospital"],
                info["department_id"],
                info["department_name"])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    success()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }

    override fun onCleared() {
        compositeDisposable.clear()
    }
}
