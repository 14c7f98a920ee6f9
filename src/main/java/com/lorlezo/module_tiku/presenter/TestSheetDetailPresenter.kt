/*
 * Drives a question-sheet detail screen. It loads one sheet's info off the main thread, shows it
 * in the view, and opens the wrong-question, collection, comment and note screens. initData must
 * run first, because every request and route uses the sheet id, sheet type and app identifiers it
 * stores. refresh stores sheetInfo and is_level, which addCollect, goToWrong, goToCollect and
 * clearAnswerRecord read later. Clearing answers or a lock reloads through refresh on success, and
 * every subscription is handed to addDispose.
 */
package com.lorlezo.module_tiku.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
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
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku.contract.TestSheetDetailContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class TestSheetDetailPresenter : BasePresenter<TestSheetDetailContract.View>(), TestSheetDetailContract.Presenter {

    /**
     * Shared model instance; every network request in this presenter goes through it.
     */
    val mainModel: TiKuLineModel = AllModelSingleton.iiKuLineModel

    private var mSheetId = ""
    var addCommentCount = 0
    var appId = ""
    var appType = ""

    var sheetTypeId = ""
    var sheetInfo: SheetInfoNewBean? = null

    private var mSheetName = ""

    /**
     * Stays null until a loaded sheet carries a non-empty value. Only the exact value "0" sends
     * goToWrong and goToCollect to the answer-card route, so null or any other value opens the
     * dedicated wrong or collect screen.
     */
    var is_level: String? = null

    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        // A missing sheet_id or sheet_type becomes an empty string rather than null.
        mSheetId = bundle?.getString("sheet_id") ?: ""
        sheetTypeId = bundle?.getString("sheet_type") ?: ""
    }

    override fun refresh() {
        val disposable = mainModel.getSheetListInfo(mSheetId, sheetTypeId, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Keeps the title for later routes, then stamps the bean with the app ids and the
                // sheet-scoped unlock fields before the view or any later caller sees it.
                mSheetName = it.sheet_title ?: ""
                it.appId = appId
                it.appType = appType
                it.double_unlock_type = "sheet"
                it.double_chapter_id = mSheetId
                showContent(it)
                sheetInfo = it
                // Overwrites only on a non-empty value, so a reply without a level keeps the one
                // from an earlier load.
                if (it.is_level.checkNotEmpty()){
                    is_level = it.is_level
                }
                // A server-supplied type replaces the Bundle value. goToComment, goToNote and the
                // level-"0" collect route read sheetTypeId, so they follow the latest load.
                if (it.sheet_type.checkNotEmpty()){
                    sheetTypeId = it.sheet_type ?: ""
                }
                mView.showDetailData(it)
            }, {
                // On failure the view still gets a call, with null, so it can leave its loading
                // state.
                mView.showDetailData(null)
                ToastUtils.showShort("获取详情信息失败")
            })
        addDispose(disposable)
    }

    private fun showContent(bean: SheetInfoNewBean) {
        mView.showTitle(bean.sheet_title.emptyWithDefault(""))

        // The export name falls back to the sheet title when the server sends none.
        if (bean.export_file_name.checkEmpty()) {
            bean.export_file_name = bean.sheet_title
        }
        // The export action is offered only when a download URL is present.
        mView.showExport(bean.export_file_url.checkNotEmpty())
        if (bean.desc.isNotEmpty()) {
            mView.showDesc(bean.desc)
        }
        bean.img_url.let {
            if (it.isNotEmpty()) {
                mView.showHeaderImg(it)
            } else {
                mView.showHeaderImg("")
            }
        }
    }

    override fun addCollect() {
        // Does nothing without a sheet id, for example when the Bundle lacked sheet_id.
        if (StringUtils.isEmpty(mSheetId)) return
        // Sends the current collect flag, or "0" if the sheet has not loaded yet. The reply value
        // becomes the new is_coll, and the "sheet_coll" event lets other EventBus subscribers
        // react.
        val disposable = mainModel.addSheetCollection(mSheetId, sheetInfo?.is_coll ?: "0",appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                sheetInfo?.apply {
                    is_coll = it
                }
                EventBus.getDefault().post("sheet_coll")
            }, {

            })
        addDispose(disposable)
    }

    override fun goToComment() {
        // The user id is looked up by TiKuOnLineHelper's current app id rather than by appId, and
        // mSheetId is passed in two argument positions.
        ARouterUtils.goToCommentListActivity(appType, appId, "sheet", "100", "my", "", UserUtils.getUserIDByAppId(TiKuOnLineHelper.getCurrentAppId() ?: ""), mSheetId, sheetTypeId, mSheetId,context = mView.getCurrentContext())
    }

    override fun goToWrong() {
        if (is_level == "0"){
            // Resets the shared next-chapter list to empty before opening the answer card.
            QuestionConstants.setNextChapters(arrayListOf())
            // Answer card in wrong-question mode: type 1 with wrong_type "wrong", with chapter and
            // parent ids fixed to "0".
            val postcard = ARouter.getInstance()
                .build("/module_tiku/TiKuSheetAnswerCardActivity").withString(
                    "sheet_id",
                    mSheetId
                ).withString("sheet_name", mSheetName).withString(
                    "title",
                    "我的错题"
                )
                .withString("chapter_id", "0").withInt(
                    "type",
                    1
                ).withString(
                    "wrong_type",
                    "wrong"
                ).withString("chapter_parent_id", "0")
                .withString("sheet_type", sheetInfo?.sheet_type?:"")
                .withString("app_id", appId)
                .withString("app_type", appType)
            postcard.navigation(mView.getCurrentContext())
        }else{
            // Leveled sheets open a separate wrong-question screen that receives the level and the
            // "default" category.
            val postcard = ARouter.getInstance()
                .build("/module_tiku/TiKuSheetWrongActivity").withString(
                    "sheet_id",
                    mSheetId
                ).withString("sheet_name", mSheetName)
                .withString("sheet_type", sheetInfo?.sheet_type?:"")
                .withString("level",is_level)
                .withString("sheet_category", "default")
                .withString("app_id", appId)
                .withString("app_type", appType)
            postcard.navigation(mView.getCurrentContext())
        }
    }

    override fun goToCollect() {
        if (is_level == "0"){
            QuestionConstants.setNextChapters(arrayListOf())
            // Answer card in collection mode (type 2). Unlike the other routes, sheet_type comes
            // from sheetTypeId, not sheetInfo.
            ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                .withString("sheet_id", mSheetId)
                .withString("sheet_name", mSheetName)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .withString("title", "我的收藏")
                .withString("chapter_id", "0")
                .withString("chapter_parent_id", "0")
                .withString("sheet_type", sheetTypeId)
                .withInt(
                    "type",
                    2
                )
                .navigation(mView.getCurrentContext())
        }else{
            val postcard = ARouter.getInstance()
                .build("/module_tiku/TiKuSheetCollectActivity")
                .withString("sheet_id", mSheetId)
                .withString("sheet_name", mSheetName)
                .withString("sheet_type", sheetInfo?.sheet_type ?: "")
                .withString("level",is_level)
                .withString("sheet_category", "default")
                .withString("app_id", appId)
                .withString("app_type", appType)
            postcard.navigation(mView.getCurrentContext())
        }
    }


    /**
     * A null bean, or a bean with a null list, ends the call without a request or dialog.
     */
    override fun clearAnswerRecord(sheetQuestionBean: SheetQuestionBean?) {
        if (sheetQuestionBean == null) {
            return
        }
        val lists = sheetQuestionBean.list
        if (lists != null) {
            // A blank sheet id only triggers a view update here; the request below is still sent.
            if (StringUtils.isTrimEmpty(mSheetId)) {
                mView.updateView()
            }
            // Comma-separated question ids
            val sb = StringBuffer()
            val list: MutableList<OnlineQuestionBean> = lists
            // Joins ids with commas and no trailing separator, so ids 11, 12 and 13 give
            // "11,12,13"; an empty list sends "".
            for (i in list.indices) {
                if (i == 0) {

                    sb.append(list[i].question_id)
                } else {
                    sb.append("," + list[i].question_id)
                }
            }

            mView.showWaitDialog("加载中")

            // The wait dialog is hidden on both outcomes. Success reloads the sheet so that
            // cleared answers show.
            val disposable = mainModel.clearSheetQuestionAnswer(
                mSheetId,
                UserUtils.getUserIDByAppId(appId),
                sheetInfo?.sheet_type?:"",
                sb.toString(), appId, appType
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    refresh()
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort("连接失败，请稍后重试")
                })
            addDispose(disposable)
        }
    }

    override fun goToNote() {
        ARouterUtils.goToNoteListActivity(
            "100",
            "我的笔记",
            "default",
            mSheetId,
            sheetTypeId, "sheet",app_id = appId,app_type = appType,
            context = mView.getCurrentContext()
        )
    }

    override fun clearLock(type: String) {
        // The type string goes to the server unchanged. Success reloads the sheet, and a failure
        // is turned into a toast message by WebManager.setThrowable.
        val disposable = mainModel.clearLock(mSheetId, type, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                refresh()
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    override fun addSheetUserNum() {
        // Either outcome is only logged; the view is not told.
        val disposable = mainModel.addSheetUserNum(mSheetId, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtils.d(" 题单  答题人数加1  success")
            }, {
                LogUtils.d(" 题单  答题人数加1  fail")
            })
        addDispose(disposable)
    }

}
