/*
 * Presenter for a textbook chapter list that belongs to one sheet. It shows either every chapter
 * or only the sections the user has collected, and it also handles sheet details, the collected
 * state, learning progress and unlocking. setArguments fills the ids that every request uses, so
 * it has to run before refresh. refresh starts two separate requests, for sheet info and for the
 * chapter list, and hands their results to the view on the main thread. Each subscription is
 * registered through addDispose. A successful unlock ends by calling refresh again.
 */
package com.lorlezo.module_tiku.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.bean.tiku.TextBooksBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.MainModel
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.SharePreferencesUserUtil
import com.lorlezo.module_tiku.contract.CustomsClearanceTextbooksContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @description : 通关教材列表
 */
class CustomsClearanceTextbooksPresenter : BasePresenter<CustomsClearanceTextbooksContract.View>(),
    CustomsClearanceTextbooksContract.Presenter {

    private var mModel: TiKuLineModel = AllModelSingleton.iiKuLineModel
    val mainModel: MainModel = AllModelSingleton.mainModel
    var isFromCollect = false
    var mSheetId = ""
    /**
     * Used when the bundle carries no sheet_type, and sent with the sheet-info request and the
     * comment route.
     */
    var sheetTypeId = "70"
    /**
     * Set only when a chapter list loads successfully; addCollection does nothing while this is
     * null.
     */
    var bean: TextBooksBean? = null
    /**
     * Holds the server's chapter count as a string; it stays "0" until a non-collect load
     * succeeds.
     */
    var totalCount = "0"
    /**
     * "1" means the sheet is collected; any other value is treated as not collected.
     */
    var isColl = "0"
    var sheetInfo: SheetInfoNewBean? = null
    /**
     * Created on the first toLock call with that call's context, then reused for every later
     * unlock.
     */
    var unlockHelper: UnlockHelper? = null
    var appId = ""
    var appType = ""

    /**
     * Missing bundle values fall back to false, an empty string or "70"; the app id and app type
     * go through their own extension defaults.
     */
    override fun setArguments(b: Bundle?) {
        isFromCollect = b?.getBoolean("isCollect", false) ?: false
        mSheetId = b?.getString("sheet_id") ?: ""
        sheetTypeId = b?.getString("sheet_type") ?: "70"
        appId = b?.getString("app_id").detailAppId()
        appType = b?.getString("app_type").detailAppType()
    }

    override fun refresh() {
        mView.initRecyclerView(isFromCollect)
        mView.showWaitDialog("")
        // The sheet-info request runs on its own, so only the list request below hides the wait
        // dialog.
        loadSheetInfo()
        val disposable = mModel.getLectureChapter(appId,appType,mSheetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                bean = it
                if (isFromCollect) {
                    // Collect mode shows only the filtered collected sections and skips the count
                    // and learning progress.
                    mView.showTextBooksList(getCollectList(it.list as MutableList<MultiItemEntity>))
                } else {
                    mView.showNum(it?.count)
                    mView.showTextBooksList(it?.list)
                    totalCount = it.count!!
                    getLearningProgress(it.count!!)
                }
                mView.hideDialog()
            }, {
                // On failure the list is cleared and progress is shown as 0 instead of keeping
                // stale data.
                mView.showTextBooksList(ArrayList())
                getLearningProgress("0")
                mView.hideDialog()
            })
        addDispose(disposable)
    }

    /**
     * Errors are ignored, so the title, export button and collect icon keep whatever they showed
     * before.
     */
    private fun loadSheetInfo() {
        val disposable = mModel.getSheetListInfo(mSheetId,sheetTypeId,appId,appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Stamps the app and chapter ids and the "sheet" unlock type onto the info object,
                // the same fields toLock sets on items.
                it.appId = appId
                it.appType = appType
                it.double_unlock_type = "sheet"
                it.double_chapter_id = mSheetId
                sheetInfo = it
                mView.showTitle(it.sheet_title)
                // An empty export file name falls back to the sheet title.
                if (it.export_file_name.checkEmpty()) it.export_file_name = it.sheet_title
                mView.showExport(it.export_file_url.checkNotEmpty())
                isColl = it.is_coll() ?: "0"
                mView.showIsColl("1" == isColl)
            }, {

            })
        addDispose(disposable)
    }

    override fun goMyComment() {
        val sheetId = mSheetId
        val sheetTypeId = sheetTypeId
        // Opens the comment list with fixed tags plus this sheet's id and type.
        ARouterUtils.goToCommentListActivity(
            appType, appId, "sheet", "100", "textbook_for_customs_my",
            sheetID = sheetId, sheetType = sheetTypeId,
            context = mView.getCurrentContext())
    }

    override fun goMyCollect() {
        // Reopens this same screen with isCollect set to true, so the new presenter's setArguments
        // switches to collect mode.
        ARouter.getInstance().build("/tiku/CustomsClearanceTextbooksActivity")
            .withBoolean("isCollect", true)
            .withString("sheet_id", mSheetId)
            .withString("sheet_type", sheetTypeId)
            .withString("app_id", appId)
            .withString("app_type", appType)
            .navigation(mView.getCurrentContext())
    }

    /**
     * Returns only ItemTextBooksBean parents that have at least one section whose is_collection()
     * is "1". Each kept parent's lectureSection is replaced in place with the filtered sections.
     * For example, a chapter with three sections, one of them collected, is kept with one section;
     * a chapter with none collected is dropped, and so is any entry of another type.
     */
    override fun getCollectList(list: MutableList<MultiItemEntity>?): MutableList<ItemTextBooksBean> {
        val result = ArrayList<ItemTextBooksBean>()
        if (list.isNullOrEmpty()) {
            return result
        }
        list.forEach {
            if (it is ItemTextBooksBean && it?.lectureSection != null && it?.lectureSection?.size!! > 0) {
                val list = ArrayList<ItemTextBooksChildBean>()
                it?.lectureSection?.forEach {
                    if (it?.is_collection() == "1") {
                        list.add(it)
                    }
                }
                if (list.size > 0) {
                    it.lectureSection = list
                    result.add(it)
                }
            }
        }

        return result
    }

    /**
     * Progress is the stored count times 100 divided by the total; for example, 5 with a total of
     * "20" gives 25.0. An empty or "0" total shows 0 without dividing.
     */
    override fun getLearningProgress(totalCount: String) {
        val progress = SharePreferencesUserUtil.getInstance().getLearningProgress()
        if (TextUtils.isEmpty(totalCount) || "0" == totalCount) {
            mView.showLearningProgress(0.0f)
            LogUtils.d("通关教材学习进度1------->0")
        } else {
            LogUtils.d("通关教材学习进度2------->" + (progress * 100f / Integer.parseInt(totalCount)))
            mView.showLearningProgress((progress * 100f) / (Integer.parseInt(totalCount)))
        }
    }


    override fun addCollection() {
        if (StringUtils.isEmpty(mSheetId)) {
            return
        }
        if (null == bean) {
            return
        }
        // Sends the current state; the returned value becomes the new state, with anything but "1"
        // meaning not collected.
        val disposable = mModel!!.addSheetCollection(
            mSheetId,
            if ("1" == isColl) "1" else "0",
            appId,
            appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isColl = if ("1" == it) "1" else "0"
                mView.showIsColl("1" == it)
            }, {
                ToastUtils.showShort("收藏失败")
            })

        addDispose(disposable)
    }

    /**
     * Tags the item with the app ids, the sheet id and the "sheet" type before the helper shows
     * the unlock prompt; a successful share and a successful market action both lead to
     * addPraiseShare.
     */
    override fun toLock(
        item: ItemTextBooksBean,
        context: Context, fragment: Fragment) {
        if (null == unlockHelper) {
            unlockHelper = UnlockHelper(context)
        }
        item.appId = appId
        item.appType = appType
        item.double_unlock_type = "sheet"
        item.double_chapter_id = mSheetId

        unlockHelper?.init(item)
            ?.listener(object : UnlockHelper.Callback {
            override fun onShareSuccess() {
                addPraiseShare(item)
            }

            override fun onMarketSuccess() {
                addPraiseShare(item)
            }
        })?.showUnlock()

    }

    fun addPraiseShare(item: ItemTextBooksBean) {
        // Maps unlock_type "1" to "1" and "40" to "2"; any other value shows a failure toast and
        // sends no request.
        val unlockType = if (item.unlock_type == "1") {
            "1"
        } else if (item.unlock_type == "40") {
            "2"
        } else {
            ""
        }
        if (TextUtils.isEmpty(unlockType)) {
            ToastUtils.showShort("解锁失败")
            return
        }

        val disposable = mainModel.clearLock(mSheetId, unlockType,appId,appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Reloads the whole page so that the unlocked chapters appear.
                refresh()
            }, {
                ToastUtils.showShort("解锁失败")
            })
        addDispose(disposable)
    }

}
