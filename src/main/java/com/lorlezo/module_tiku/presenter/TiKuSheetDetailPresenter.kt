/*
 * Presenter for a question sheet detail screen: it reads the sheet id, sheet type and app id/type
 * from the launching Bundle, loads the sheet info through the shared model, and sends title,
 * export flag, description, background and header image to the view. Collecting, clearing answers,
 * clearing locks and counting users use the same model, running on the io scheduler, delivering on
 * the main thread and registering each subscription through addDispose. The navigation methods
 * open wrong-answer, collection, comment and note screens, choosing the wrong and collection
 * targets by is_level. initData must run before any request, because every request reads the
 * fields it fills; is_level, sheetInfo and mSheetName are set only after a successful refresh.
 */
package com.lorlezo.module_tiku.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.bean.tiku.SheetQuestionBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.contract.TiKuSheetDetailContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class TiKuSheetDetailPresenter : BasePresenter<TiKuSheetDetailContract.View>(), TiKuSheetDetailContract.Presenter {
    val mainModel = AllModelSingleton.iiKuLineModel

    private var mSheetId:String = ""
    private var mSheetName:String = ""
    /**
     * Null until a refresh returns a non-empty value, and an empty response value leaves the
     * earlier one in place, so null sends the navigation methods down their non-zero-level branch.
     */
    var is_level:String?=null
    var sheetInfo: SheetInfoNewBean? = null
    /**
     * Starts as the Bundle's sheet_type and is replaced by the server's sheet_type only when that
     * is non-empty.
     */
    var sheetTypeId: String = ""
    var appId: String = ""
    var appType: String=""
    var addCommentCount = 0
    /**
     * A missing sheet_id or sheet_type becomes an empty string; app id and type go through the
     * detailAppId and detailAppType extensions.
     */
    override fun initData(bundle: Bundle?) {
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        mSheetId = bundle?.getString("sheet_id") ?: ""
        sheetTypeId = bundle?.getString("sheet_type") ?: ""
    }

    override fun refresh() {
        // On failure only a toast appears, and any sheetInfo from an earlier load is kept.
        mainModel.getSheetListInfo(mSheetId, sheetTypeId, appId, appType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({sheetInfo: SheetInfoNewBean ->
                    mSheetName = sheetInfo.sheet_title ?: ""
                    // The request context is copied onto the bean before the view gets it, with
                    // the sheet id doubling as the chapter id for the "sheet" unlock type.
                    sheetInfo.appId = appId
                    sheetInfo.appType = appType
                    sheetInfo.double_unlock_type = "sheet"
                    sheetInfo.double_chapter_id = mSheetId
                    // showContent runs before sheetInfo, is_level and sheetTypeId are updated,
                    // while showDetailData runs last so the view sees the updated fields.
                    showContent(sheetInfo)
                    this.sheetInfo = sheetInfo
                    if (sheetInfo.is_level().checkNotEmpty()) {
                        is_level = sheetInfo.is_level()
                    }
                    if (sheetInfo.sheet_type.checkNotEmpty()) {
                        sheetTypeId = sheetInfo.sheet_type ?: ""
                    }
                    mView.showDetailData(sheetInfo)
                }, {ToastUtils.showShort("获取详情信息失败")}).addDispose()
    }

    private fun showContent(bean: SheetInfoNewBean) {
        mView.showTitle(bean.sheet_title.emptyWithDefault(""))
        // The bean is changed in place so a later export uses the sheet title when no export file
        // name was supplied.
        if (bean.export_file_name.checkEmpty()) {
            bean.export_file_name = bean.sheet_title
        }
        mView.showExport(bean.export_file_url.checkNotEmpty())
        if (bean.desc.isNotEmpty()) {
            mView.showDesc(bean.desc)
        }
        // Only "2" to "6" pick their own background; null or any other value, such as "7", gets
        // bg_sheet_1.
        when (bean.style_type) {
            "2" -> mView.showSheetBg(R.drawable.bg_sheet_2)
            "3" -> mView.showSheetBg(R.drawable.bg_sheet_3)
            "4" -> mView.showSheetBg(R.drawable.bg_sheet_4)
            "5" -> mView.showSheetBg(R.drawable.bg_sheet_5)
            "6" -> mView.showSheetBg(R.drawable.bg_sheet_6)
            else -> mView.showSheetBg(R.drawable.bg_sheet_1)
        }
        // Both branches call showHeaderImg, so an empty img_url still reaches the view as "".
        if (bean.img_url.isNotEmpty()) {
            mView.showHeaderImg(bean.img_url)
        } else {
            mView.showHeaderImg("")
        }
    }

    /**
     * Does nothing without a sheet id.
     */
    override fun addCollect() {
        if (StringUtils.isEmpty(mSheetId)) {
            return
        }
        // The current flag is sent so the server can toggle it, and "0" is sent when the sheet
        // info has not loaded.
        val is_coll = sheetInfo?.is_coll() ?: "0"
        mainModel.addSheetCollection(mSheetId, is_coll, appId, appType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The returned value is stored as the new flag, and the "sheet_coll" string
                    // event tells other subscribers about the change.
                    sheetInfo?.set_coll(it)
                    EventBus.getDefault().post("sheet_coll")
                }, {ToastUtils.showShort(WebManager.setThrowable(it))}).addDispose()
    }

    override fun goToComment() {
        // The user id is looked up by TiKuOnLineHelper.currentAppId, or "" when that is null, not
        // by the appId field.
        ARouterUtils.goToCommentListActivity(appType, appId,
                "sheet", "100", "my", "",
                UserUtils.getUserIDByAppId(TiKuOnLineHelper.currentAppId ?: ""), mSheetId,
                sheetTypeId, mSheetId, context = mView.getCurrentContext())
    }

    override fun goToWrong() {
        // Level "0" opens the answer card as type 1 with wrong_type "wrong" and chapter ids "0",
        // after clearing the next-chapter list; any other value, null included, opens the
        // wrong-question list with the level passed along.
        if (is_level == "0") {
            QuestionConstants.setNextChapters(ArrayList())
            ARouter.getInstance()
                    .build("/module_tiku/TiKuSheetAnswerCardActivity")
                    .withString("sheet_id", mSheetId)
                    .withString("sheet_name", mSheetName)
                    .withString("title", "我的错题")
                    .withString("chapter_id", "0")
                    .withInt("type", 1)
                    .withString("wrong_type", "wrong")
                    .withString("chapter_parent_id", "0")
                    .withString("sheet_type", sheetInfo?.sheet_type ?: "")
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(mView.getCurrentContext())
        } else {
            ARouter.getInstance()
                    .build("/module_tiku/TiKuSheetWrongActivity")
                    .withString("sheet_id", mSheetId)
                    .withString("sheet_name", mSheetName)
                    .withString("sheet_type", sheetInfo?.sheet_type ?: "")
                    .withString("level", is_level)
                    .withString("sheet_category", "default")
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(mView.getCurrentContext())
        }

    }

    override fun goToCollect() {
        // Same split as goToWrong with type 2, but this answer-card branch sends sheetTypeId while
        // the other branch sends the loaded sheet_type.
        if (is_level == "0") {
            QuestionConstants.setNextChapters(ArrayList())
            ARouter.getInstance()
                    .build("/module_tiku/TiKuSheetAnswerCardActivity")
                    .withString("sheet_id", mSheetId)
                    .withString("sheet_name", mSheetName)
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .withString("title", "我的收藏")
                    .withString("chapter_id", "0")
                    .withString("chapter_parent_id", "0")
                    .withString("sheet_type", sheetTypeId)
                    .withInt("type", 2)
                    .navigation(mView.getCurrentContext())
        } else {
            ARouter.getInstance()
                    .build("/module_tiku/TiKuSheetCollectActivity")
                    .withString("sheet_id", mSheetId)
                    .withString("sheet_name", mSheetName)
                    .withString("sheet_type", sheetInfo?.sheet_type ?: "")
                    .withString("level", is_level)
                    .withString("sheet_category", "default")
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(mView.getCurrentContext())
        }

    }


    /**
     * A null bean or null list does nothing. A redo of wrong answers keeps questions whose
     * non-empty user answer differs from the answer: answers A/A, A/B and empty/B give only the
     * second question's id.
     */
    override fun clearAnswerRecord(isWrongRedo: Boolean, sheetQuestionBean: SheetQuestionBean?) {
        if (sheetQuestionBean != null && sheetQuestionBean.list != null) {
            val list = sheetQuestionBean.list
            // A blank sheet id refreshes the view but does not stop the method.
            if (StringUtils.isTrimEmpty(mSheetId)) {
                mView.updateView()
            }
            // Either only the wrongly answered questions or all of them
            val questionIds: String =
                    if (isWrongRedo) list.filter {
                        (it.user_answer != it.answer && it.user_answer.isNotEmpty())
                    }.joinToString(",") { question ->
                        question.question_id
                    }
                    else list.joinToString(
                            separator = ",",
                            transform = { question -> question.question_id })
            // An empty id string, such as a redo with no wrong answers, sends no request and shows
            // no dialog.
            if (questionIds.isNotEmpty()) {
                mView.showWaitDialog("加载中")
                mainModel.clearSheetQuestionAnswer(mSheetId, UserUtils.getUserIDByAppId(appId), sheetInfo?.sheet_type
                        ?: "", questionIds, appId, appType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // The dialog is hidden before refresh reloads the sheet, so
                                    // the cleared answers show up.
                                    mView.hideDialog()
                                    refresh()
                                },
                                {
                                    mView.hideDialog()
                                    ToastUtils.showShort("连接失败，请稍后重试")
                                }
                        ).addDispose()
            }
        }
    }

    /**
     * Opens the note list with the same "100" code and "sheet" kind as the comment list, using the
     * sheet id and type.
     */
    override fun goToNote() {
        ARouterUtils.goToNoteListActivity("100", "我的笔记", "default",
                mSheetId, sheetTypeId, "sheet", app_id = appId, app_type = appType, context = mView.getCurrentContext())
    }

    /**
     * A success reloads the sheet so the view shows the new lock state; failures toast the message
     * from WebManager.setThrowable.
     */
    override fun clearLock(type: String) {
        mainModel.clearLock(mSheetId, type, appId, appType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({refresh()}, {
            ToastUtils.showShort(WebManager.setThrowable(it))
        }).addDispose()
    }


    /**
     * As a member extension this compiles to a method taking one Disposable, so it is given its
     * own JVM name; inside, addDispose(this) resolves to the member function, not to itself.
     */
    @JvmName("addDisposeOf")
    private fun io.reactivex.disposables.Disposable.addDispose() = addDispose(this)

    /**
     * Bumps the sheet's answer count; the result is only logged, so the view never sees success or
     * failure.
     */
    override fun addSheetUserNum() {
        mainModel.addSheetUserNum(mSheetId, appId, appType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({LogUtils.d(" 题单  答题人数加1  success")}, {LogUtils.d(" 题单  答题人数加1  fail")}).addDispose()
    }
}
