/*
 * Presenter for a screen that edits the user's profile, verifies by SMS and uploads an avatar.
 * refresh reads the current app id and type, derives the user id from them, and then loads
 * work-time and education options into two public lists. Every network call subscribes on the io
 * scheduler, delivers on the main thread and is registered with addDispose. The SMS flow calls
 * getVerifyCode first, which hands its result to the view's dialog; getMsgCode then stores the
 * server reply in msgVerifyData. Each modify method passes only its own fields to
 * UserUtils.modifyUserInfo.
 */
package com.lorlezo.module_my.presenter

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.PerfectUserInfoBean
import com.lorlezo.lib_model.bean.login.MsgVerifyData
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.MobileUtils
import com.lorlezo.lib_model.util.UUID10Utils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.contract.EditUserInfoContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class EditUserInfoPresenter : BasePresenter<EditUserInfoContract.View>(), EditUserInfoContract.Presenter {
    /**
     * Filled by each successful getMsgCode reply, whatever its code, or by setMsgVerifyData; stays
     * null until then.
     */
    private var msgVerifyData: MsgVerifyData? = null
    private var mModel: TiKuLineModel = AllModelSingleton.iiKuLineModel
    private var userProfileList: ArrayList<String> = arrayListOf()
    /**
     * Filled only by getWorkTime, which appends, so every refresh adds a further copy of the
     * returned entries.
     */
    var workTimeList: ArrayList<PerfectUserInfoBean> = arrayListOf()
    var educationList: ArrayList<PerfectUserInfoBean> = arrayListOf()
    private var userID: String = ""
    private var appType: String = ""
    private var appID: String = ""
    /**
     * Sent as the last argument of getWorkTime and never reassigned here.
     */
    private var time: String = "1"

    fun getMsgVerifyData(): MsgVerifyData? {
        return msgVerifyData
    }

    fun setMsgVerifyData(msgVerifyData: MsgVerifyData?) {
        this.msgVerifyData = msgVerifyData
    }

    override fun refresh() {
        appID = TiKuOnLineHelper.getCurrentAppId() ?: ""
        appType = TiKuOnLineHelper.getCurrentAppType() ?: ""
        // appID must be assigned first, because the user id is derived from it.
        userID = UserUtils.getUserIDByAppId(appID)
        // The tab is looked up with the raw app type, not with the appType field set just above.
        val home = TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.getCurrentAppType())
        if (home != null) {
            // A missing tab or a null user_profile adds nothing. Otherwise the entries are
            // appended to any from earlier refreshes.
            userProfileList.addAll(home.user_profile ?: arrayListOf())
        }
        showItemInfo()
        // Runs last because the request sends the userID, appID and appType assigned above.
        getWorkTime()
    }

    private fun getWorkTime() {
        // Sends the current user, app id and app type, with time "1". Failures are ignored and
        // both lists keep their previous contents.
        val disposable = mModel.getWorkTime(userID, appID, appType, time)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null) {
                    val workTime = it.work_time
                    if (workTime != null) {
                        workTimeList.addAll(workTime)
                    }

                    val eduData = it.edu_data
                    if (eduData != null) {
                        educationList.addAll(eduData)
                    }
                }
            }, {
            })
        addDispose(disposable)
    }

    /**
     * Named arguments pass only these two fields, so modifyUserInfo must give defaults for all the
     * others.
     */
    override fun modifyUserColleges(id: String, name: String) {
        UserUtils.modifyUserInfo(collegesId = id, collegesName = name)
    }

    override fun modifyUserPostgraduate(id: String, name: String) {
        UserUtils.modifyUserInfo(postgraduateId = id, postgraduateName = name)
    }

    override fun modifyUserPostgraduateTime(time: String) {
        UserUtils.modifyUserInfo(postgraduateTime = time)
    }

    override fun modifyUserMajor(id: String, name: String) {
        UserUtils.modifyUserInfo(collegesMajorID = id, collegesMajorName = name)
    }

    /**
     * Sends the literal "2", a description of the user's phone number, the typed code, an MD5 of
     * the IP address, and the phone number itself.
     */
    override fun getMsgCode(verifyCode: String) {
        val disposable = AllModelSingleton.getTKUserModel().getMsgVerifyCode("2",
                MobileUtils.getMobileDesc(UserUtils.userPhone),
                verifyCode,
                Md5Util.MD5Encode(UUID10Utils.getIpAddress()),
                UserUtils.userPhone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A toast is shown only for code "0", but the reply is stored either way, so
                // callers of getMsgVerifyData must check its code themselves.
                if (it.code == "0") {
                    ToastUtils.showShort(it.message)
                }
                msgVerifyData = it
            }, {
                // On error msgVerifyData keeps its previous value.
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    override fun getVerifyCode() {
        val disposable = AllModelSingleton.getTKUserModel().getVerifyCode(UserUtils.userPhone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The successful result goes straight to the view, which shows the verification
                // dialog with it.
                mView.showVerifyDialog(it)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    override fun modifyUserIcon(filePath: String) {
        // Uploads the file at filePath as a multipart avatar body.
        val disposable = AllModelSingleton.getUploadModel()
            .modifyUserIcon(TiKuOnLineHelper.filesToMultipartBodyForAvatar(filePath))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The returned data is saved before the event is posted, so listeners read the
                // updated info.
                UserUtils.modifyUserInfo(it!!.data)
                // The delayed post runs in a coroutine outside the disposables, so disposing the
                // presenter does not cancel it. Subscribers receive the plain string
                // "modify_user_icon_success" two seconds later.
                GlobalScope.launch {
                    delay(2000)
                    EventBus.getDefault().post("modify_user_icon_success")
                    LogUtils.e("---------上传头像完成------>")
                }
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                LogUtils.d("---------上传头像异常---->")
            })
        addDispose(disposable)
    }

    override fun modifyUserPostgraduateMajor(id: String, name: String) {
        UserUtils.modifyUserInfo(postgraduateMajorID = id, postgraduateMajorName = name)
    }

    override fun modifyUserXueli(id: String, name: String) {
        UserUtils.modifyUserInfo(xueLiName = name)
    }

    override fun modifyUserWorkTime(id: String, name: String) {
        UserUtils.modifyUserInfo(workTime = name, workTimeId = id)
    }

    override fun modifyUserWorkUnit(id: String, name: String) {
        UserUtils.modifyUserInfo(workUnit = name, workUnitID = id)
    }

    override fun modifyUserHospital(id: String, name: String) {
        UserUtils.modifyUserInfo(hospital = name)
    }

    override fun modifyUserWorkSection(id: String, name: String) {
        UserUtils.modifyUserInfo(workDepartment = name, workDepartmentID = id)
    }

    override fun getUserInfo() {
        // Fetches the profile with the stored token. A null result, or any error, leaves the view
        // unchanged and shows no message.
        addDispose(AllModelSingleton.getTKUserModel()
            .getUserInfo(UserUtils.token)
            .ioToMainThread()
            .subscribe({
                if (it != null) {
                    mView.setUserInfo(it)
                }
            }, {}))
    }

    private fun showItemInfo() {
    }

}
