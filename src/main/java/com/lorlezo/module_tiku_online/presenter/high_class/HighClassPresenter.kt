/*
 * Drives the premium class screen: refresh loads the class info, keeps it in info and maps it onto
 * one of three view states. The states are not unlocked, unlocked with a user_class_info id of "0"
 * (no class joined) and joined. Every click handler reads info, so before a successful load
 * is_unlock is never "1" and those handlers take their not-unlocked branch. Plan entries are
 * toggled by a request that, on success, flips the bean's status in place and redraws that row.
 * The teacher button downloads a QR image on an IO thread, saves it to the album and then opens
 * WeChat.
 */
package com.lorlezo.module_tiku_online.presenter.high_class

import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import io.reactivex.Observable
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.HighClassAssignmentBean
import com.lorlezo.lib_model.bean.tiku.HighClassBean
import com.lorlezo.lib_model.bean.tiku.HighClassPanBean
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.high_class.HighClassContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 高端班页面presenter
 */
class HighClassPresenter : BasePresenter<HighClassContract.View>(), HighClassContract.Presenter {

    var appId = ""
    var appType = ""
    var classId = ""
    /**
     * Null until the first successful refresh; later loads replace it.
     */
    var info: HighClassBean? = null //详情

    override fun initData(bundle: Bundle?) {
        val app_id = bundle?.getString("app_id")
        val app_type = bundle?.getString("app_type")
        appId = detailAppId(app_id)
        appType = detailAppType(app_type)
        classId = bundle?.getString("class_id") ?: ""
    }

    override fun refresh() {
        mView.showWaitDialog("")
        addDispose(AllModelSingleton.getTKClassModel()
                .getHighClassInfo(classId, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    info = it
                    // service_time is scaled by 1000 before it is passed to the plan views, e.g.
                    // "90" becomes 90000.
                    val current_time = checkNullOrEmptyReturn0(it.service_time).toLong() * 1000
                    if (it.is_unlock == "1") { //已解锁，展示班级信息
                        // Uses the class record's realname, with UserUtils.getUserName() passed as
                        // the default.
                        mView.showUserName(it.user_class_info?.realname.emptyWithDefault(UserUtils.getUserName()))
                        mView.showClassName("所属班级：${it.user_class_info?.title}")
                        // A null user_class_info also passes this check, because null != "0" is
                        // true in Kotlin.
                        if (it.user_class_info?.id != "0") {
                            mView.showJoinLayout()
                            // Uses let without ?., so plans may be null here; null and empty lists
                            // both give the empty state.
                            it.class_plan.let { plans ->
                                if (plans == null || plans.isEmpty()) mView.showJHEmpty(current_time)
                                else mView.showJH(plans, current_time)
                            }
                            it.class_assignment.let { work ->
                                val listWork = work?.getOrNull(0)
                                if (listWork == null) mView.showZYEmpty()
                                else mView.showZY(listWork.status == "1", listWork)
                            }
                            it.class_test.let { test ->
                                if (test.isNullOrEmpty()) mView.showJCEmpty()
                                else mView.showJC(test)
                            }
                        } else {
                            //已解锁，但未加入班级
                            mView.showUnJoinLayout(it.sheet_test == "1")
                            // Unlocked but not in a class: all three sections show their locked
                            // placeholders.
                            mView.showJHUnlock(current_time)
                            mView.showZYUnlock()
                            mView.showJCUnlock()
                        }
                        // Test completion is shown apart from the join state; the unfinished
                        // layout is told whether the user is in a class.
                        if (it.sheet_test == "1") mView.showTestFinishLayout() //已完成测试
                        else mView.showTestUnFinishLayout(it.user_class_info?.id != "0") //未完成测试，展示未完成试卷
                    } else {
                        // Not unlocked: only fixed placeholder texts and locked sections, with no
                        // class data.
                        mView.showUserName(UserUtils.getUserName())
                        mView.showClassName("所属班级：--")
                        mView.showClassDesc("购买高端班，除课程外，立享以下专属领学服务")
                        mView.showUnJoinLayout(false)
                        mView.showTestUnFinishLayout(false)
                        mView.showJHUnlock(current_time)
                        mView.showZYUnlock()
                        mView.showJCUnlock()
                    }
                    // The dialog is hidden only after all view calls above have run.
                    mView.hideDialog()
                }, {
                    // Also reached if a view call in the success block throws, since RxJava's
                    // lambda observer passes that to onError; either way the screen closes.
                    mView.hideDialog()
                    ToastUtils.showShort("获取班型失败")
                    mView.finishActivity()
                })
        )
    }

    override fun testClick() {
        if (info?.is_unlock == "1")
            ARouterUtils.goSheetDetail(mView.getCurrentContext(), info?.sheet_id, "50", appId, appType)
        else
            ARouterUtils.goToShopDetailActivity(info?.service_id, 1, appId, appType, mView.getCurrentContext())

    }

    override fun toHistoryClick() {
        if (info?.is_unlock == "1") {
            if (info?.user_class_info?.id != "0")
                ARouter.getInstance().build("/online/HighHistoryActivity")
                        .withString("group_id", info?.user_class_info?.id)
                        .withString("nickname", info?.user_class_info?.realname)
                        .withString("class_name", info?.user_class_info?.title)
                        .withString("app_id", appId)
                        .withString("app_type", appType)
                        .navigation(mView.getCurrentContext())
            else
                ToastUtils.showShort("您还没有开始哦，添加老师微信，让老师为您定制个人专属计划吧")
        } else
            ARouterUtils.goToShopDetailActivity(info?.service_id, 1, appId, appType, mView.getCurrentContext())
    }

    override fun toJHAll() {
        if (info?.is_unlock == "1") {
            if (info?.user_class_info?.id != "0") {
                // Opens the full plan only when neither start_time nor end_time comes back as "0"
                // from checkLessThan0Return0; otherwise a toast is shown.
                if (checkLessThan0Return0(info?.user_class_info?.start_time) != "0" && checkLessThan0Return0(info?.user_class_info?.end_time) != "0") {
                    ARouter.getInstance().build("/online/HighJHAllActivity")
                            .withString("group_id", info?.user_class_info?.id)
                            .withString("start_time", info?.user_class_info?.start_time)
                            .withString("end_time", info?.user_class_info?.end_time)
                            .withString("current_time", info?.service_time)
                            .withString("app_id", appId)
                            .withString("app_type", appType)
                            .navigation(mView.getCurrentContext())
                } else ToastUtils.showShort("获取班型时间失败")
            } else ToastUtils.showShort("添加老师微信，让老师为您定制个人专属计划吧")
        } else
            ARouterUtils.goToShopDetailActivity(info?.service_id, 1, appId, appType, mView.getCurrentContext())

    }

    override fun jhClick(index: Int, bean: HighClassPanBean) {
        // Shown for both branches; each success and error callback hides it again.
        mView.showWaitDialog("")
        // Status "1" means the entry is already joined, so the button cancels it; cancel sets "0"
        // and add sets "1".
        if (bean.status == "1") { //取消按钮
            addDispose(AllModelSingleton.getTKClassModel().cancelClassPan(bean.id, appId, appType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The bean is changed in place and only row index is redrawn; on failure
                        // its status stays as it was.
                        bean.status = "0"
                        mView.refreshJHItem(index)
                        mView.hideDialog()
                    }, {
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    }))
        } else { //加入自习按钮
            // Adding needs the entry's class_id as well as its id, while cancelling sends only the
            // id.
            addDispose(AllModelSingleton.getTKClassModel().addClassPan(bean.class_id, bean.id, appId, appType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        bean.status = "1"
                        mView.refreshJHItem(index)
                        mView.hideDialog()
                    }, {
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    }))
        }
    }


    /**
     * Opens the assignment to hand in (or see) the work; the whole assignment goes along as JSON.
     */
    override fun zyClick(bean: HighClassAssignmentBean, fragment: Fragment) {
        ARouter.getInstance().build("/online/HighSubmitWorkActivity")
                .withString("sheet_info", GsonUtils.toJson(bean))
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation(fragment.requireContext())
    }

    /**
     * Saves the teacher's WeChat QR code to the album and opens WeChat to scan it.
     */
    override fun teacherSendClick(fragment: Fragment) {
        val url = info?.teacher_img
        // A null or empty URL stops here, before any download starts.
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort("获取老师二维码失败")
            return
        }
        // The application context keeps the Glide request from holding on to the fragment while
        // the download runs.
        val context = fragment.requireContext().applicationContext
        // Both fromCallable and map run on the IO thread because of subscribeOn; submit() starts
        // the load and target.get() blocks until the bitmap arrives.
        addDispose(Observable.fromCallable { Glide.with(context).asBitmap().load(url).submit() }
                .map { target ->
                    try {
                        // Counts as saved only when save2Album returns a non-null result.
                        ImageUtils.save2Album(target.get(), Bitmap.CompressFormat.PNG) != null
                    } finally {
                        // The target is cleared whether get() or the save throws, so the bitmap
                        // request is released in every case.
                        Glide.with(context).clear(target)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ saved ->
                    if (saved) {
                        ToastUtils.showShort("二维码已保存到相册，请在微信中扫码添加老师")
                        // WeChat is launched only if it is installed; otherwise the toast is the
                        // only feedback.
                        if (AppUtils.isAppInstalled(WECHAT_PACKAGE)) AppUtils.launchApp(WECHAT_PACKAGE)
                    } else {
                        ToastUtils.showShort("保存二维码失败")
                    }
                }, {
                    // Covers both download and save errors thrown inside map.
                    ToastUtils.showShort("保存二维码失败")
                }))
    }

    companion object {
        /**
         * Package name used both to check for and to launch WeChat.
         */
        private const val WECHAT_PACKAGE = "com.tencent.mm"
    }
}
