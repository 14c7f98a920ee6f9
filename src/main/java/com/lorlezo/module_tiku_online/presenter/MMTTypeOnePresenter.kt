/*
 * Shows the man-machine paper list for one app id and type, and opens a chosen paper on the type-1
 * question screen, with an optional video ad. initData must run first, since it sets the appId and
 * appType that every request sends and the video id and image read from the question tab. Each
 * request runs on the io scheduler, reports on the main thread and is registered through
 * addDispose. clearLock reloads the list through getPapersInfo, and openPaper stores the converted
 * questions in QuestionConstants before navigating to the route it is given.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle

import com.alibaba.android.arouter.facade.Postcard
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.aliyunplayer.constants.PlayParameter
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.VideoGlobal
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemChildBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.MMTTypeOneContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MMTTypeOnePresenter : BasePresenter<MMTTypeOneContract.View>(), MMTTypeOneContract.Presenter {
    /**
     * These stay empty until initData sets them, so initData has to come before any request.
     */
    var appId:String = ""
    var appType:String = ""
    /**
     * Taken from the question tab for appType: refresh shows the ad only when vodId is non-empty,
     * and getVidSts asks for play auth for it.
     */
    private var vodId = ""
    private var vodImg = ""


    override fun initData(bundle: Bundle?) {
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        // When no tab is found, vodId and vodImg keep their earlier values; a tab with null fields
        // gives empty strings.
        TiKuOnLineHelper.getQuestionTab(appType)?.let {
            vodId = it.rj_vod_aliyun_id?:""
            vodImg = it.rj_vod_imgs?:""
        }
    }

    override fun refresh() {
        // Only the video id decides whether the ad appears, so vodImg may still be empty here.
        if(vodId.isNotEmpty()){
            mView.showVodAdLayout(vodImg)
        }
    }

    override fun getPapersInfo() {
        mView.showWaitDialog("")
        addDispose(
            AllModelSingleton.getIiKuLineModel()
                .getNewManMachineTabList(appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    mView.showPaperList(it)
                },{
                    mView.hideDialog()
                    // A failed load shows an empty list, with no error toast.
                    mView.showPaperList(arrayListOf())
                })
        )
    }

    /**
     * No wait dialog is shown, and failures go to an empty handler, so the view gets no callback.
     */
    override fun getVidSts() {
        val disposable = AllModelSingleton.getCourseModel()
            .getPlayAuth(vodId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                VideoGlobal.mPlayAuth = it.playAuth
                PlayParameter.IS_VIDEO = false
                val auth = VidAuth()
                // The vid comes from the response's video metadata, not from vodId; the auth is
                // also kept in VideoGlobal, and the region comes from there.
                auth.vid = it.videoMeta.videoId
                auth.playAuth = it.playAuth
                auth.region = VideoGlobal.mRegion
                mView.setVidSts(auth)
            }) {}

        addDispose(disposable)
    }

    override fun unlockSheet(sheetId: String) {
        mView.showWaitDialog("")
        addDispose(
            AllModelSingleton.getIiKuLineModel()
                .getSheetListInfo(sheetId, "", appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The view gets the result with the sheetId it asked for, and the dialog is
                    // hidden only after that call.
                    mView.unlockSheet(it, sheetId)
                    mView.hideDialog()
                }) {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }
        )
    }

    override fun clearLock(sheetId: String, type: String) {
        // No wait dialog is shown here. The list is loaded again so the paper shows as unlocked.
        addDispose(
            AllModelSingleton.getIiKuLineModel()
                .clearLock(sheetId, type,appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ToastUtils.showShort("解锁成功")
                    getPapersInfo()
                },{
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }

    override fun toDoQuestion(sheetInfo: ManMachineItemChildBean) {
        // The Disposable from openPaper is registered like the other requests.
        addDispose(openPaper(mView, appId, appType, sheetInfo, ARouterUtils::getMMTOneQuestionRoute))
    }

    /**
     * openPaper lives here so MMTTypeTwoPresenter can call it with its own view and route.
     */
    companion object {
        /**
         * Loads a man-machine paper's questions into QuestionConstants and opens them on the
         * question screen [route] builds (the type-1 and type-2 screens take the same extras).
         */
        fun openPaper(mView: IBaseView, appId: String, appType: String, sheetInfo: ManMachineItemChildBean,
                      route: (String?, String?, String?, String?, String?, Int, String?, String?, Long, Long, Long, Long) -> Postcard): Disposable {
            mView.showWaitDialog("正在进入...")
            return AllModelSingleton.getIiKuLineModel()
                .getManMachineQuestions(sheetInfo.id,appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    // An empty result only hides the dialog and shows a toast, so
                    // QuestionConstants is left unchanged and no screen opens.
                    if (it.size == 0) {
                        ToastUtils.showShort("题目上传中，请稍后重试")
                        return@subscribe
                    }
                    // order questions by their sequence number
                    if (it.size > 1) {
                        // sortBy sorts in place and keeps equal keys in server order, so s_num
                        // values "3", "1", "2" come out as 1, 2, 3.
                        it.sortBy { bean ->
                            bean.s_num.checkNullOrEmptyReturn0().toInt()
                        }
                    }
                    // Each bean's user_answer is cleared before conversion. Beans the converter
                    // returns null for are dropped, so the list can be shorter than the response.
                    val mQuestionList = arrayListOf<QuestionBean>()
                    it.forEach { bean ->
                        bean.user_answer = ""
                        val transferBean = TransUtils.onlineQuestionBeanToQuestionBean(
                            appType,
                            appId,
                            UserUtils.getUserIDByAppId(appId),
                            "man_machine",
                            "8",
                            bean
                        )
                        transferBean?.let { data ->
                            mQuestionList.add(data)
                        }
                    }
                    // This is set before route runs, so the list is in place when navigation
                    // starts.
                    QuestionConstants.setQuestionList(mQuestionList)
                    // Each of the four time values is multiplied by 60, so an exam_time of "90"
                    // gives 5400. "8" and "man_machine" match the values given to the converter.
                    route(
                        sheetInfo.sheet_title,
                        appId,
                        appType,
                        sheetInfo.id,
                        sheetInfo.sheet_type,
                        0,
                        "8",
                        "man_machine",
                        sheetInfo.exam_time.checkNullOrEmptyReturn0().toLong() * 60,
                        sheetInfo.date_start.checkNullOrEmptyReturn0().toLong() * 60,
                        sheetInfo.date_end.checkNullOrEmptyReturn0().toLong() * 60,
                        sheetInfo.current_time.checkNullOrEmptyReturn0().toLong() * 60
                    ).navigation(mView.getCurrentContext())
                },{
                    // Here nothing is stored or opened; the text from WebManager.setThrowable is
                    // shown as a toast.
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        }
    }

}
