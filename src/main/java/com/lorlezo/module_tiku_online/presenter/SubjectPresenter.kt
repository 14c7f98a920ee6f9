/*
 * Loads and prepares the chapter tree for one question bank tab, choosing the wrong, collect, note
 * or home chapter request from the bundle's type. initData must run first because it fills the
 * tab, app and filter fields that every later request reads. getData then runs initTopLayout,
 * which decides showSift and may fetch the school search record, before getChapterList builds the
 * request, so the home filters are sent only when the banner is shown. Loaded chapters are
 * flattened into allNextChapterList under a lock, then the view gets the list, a question record
 * for some tab types and possibly a top ad.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.linetiku.OnLineSchoolData
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.bean.tiku.NextChapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionTab
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.SubjectContract

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class SubjectPresenter : BasePresenter<SubjectContract.View>(), SubjectContract.Presenter {

    private var TAG = "SubjectPresenter"

    private var mModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()


    /**
     * Chooses the chapter request in getChapterList; it is read from the wrong_type key with
     * "default" as fallback, so it is null only when no bundle was given.
     */
    var type: String? = null
    //院校搜索记录
    private var schoolSearchRecorder = ""
    var app_id: String = ""
    var app_type: String = ""
    var title: String? = ""
    var tab_key = ""
    var tab_type: String = ""
    /**
     * Read from the same key as type but falls back to an empty string; initTopLayout considers
     * the filter banner only when this equals "default".
     */
    var wrong_type: String = ""
    //是否是搜索
    private var school_is_search = false
    /**
     * Set from show_year_select; when false the filter banner is always hidden.
     */
    private var showSelect = false
    /**
     * Written by initTopLayout and read by getChapterList: when false, the home request gets empty
     * year, school and range values and "0" for the three vod flags.
     */
    private var showSift = false
    /**
     * Single-year filter; it is cleared whenever the home selection is a range.
     */
    var year: String = ""
    /**
     * Range filter sent as "end,start", e.g. a selection of "2015-2020" becomes "2020,2015".
     */
    var maxMinYear: String = ""

    /**
     * Cleared once a chapter list has been delivered to the view.
     */
    var isRefreshData: Boolean = false

    /**
     * Flat list of leaf chapters, rebuilt on every load by getLevel; it is cleared and written
     * only while holding the presenter's lock.
     */
    var allNextChapterList: MutableList<NextChapterBean> = mutableListOf()

    override fun initData(bundle: Bundle?) {
        type = bundle?.getString("wrong_type", "default")
        title = bundle?.getString("title", "")
        tab_type = bundle?.getString("tab_type") ?: ""
        tab_key = bundle?.getString("tab_key") ?: ""
        wrong_type = bundle?.getString("wrong_type") ?: ""
        school_is_search = bundle?.getBoolean("school_is_search") ?: false
        app_type = detailAppType(bundle?.getString("app_type"))
        app_id = detailAppId(bundle?.getString("app_id"))
        showSelect = bundle?.getBoolean("show_year_select") ?: false

    }



    override fun getData() {
        // Order matters: initTopLayout sets showSift, which getChapterList reads when building the
        // home request.
        initTopLayout()
        getChapterList(type ?: "default", app_id, app_type)
    }

    override fun requestUnlock(type: String, item: UnlockBean) {
        // Only chapter items can be unlocked; other UnlockBean types are ignored, and a null
        // chapter_id is sent as an empty string.
        if (item is OnLineChapterBean) {
            addDispose(mModel.unlockChapter(app_id, app_type, UserUtils.getUserIDByAppId(app_id), tab_key, item.chapter_id
                    ?: "", type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        mView.unlockSuccess()
                    }, {
                        // Failures are only printed and the view gets no callback, so
                        // unlockSuccess is the only signal the view receives.
                        it.printStackTrace()
                    }))
        }
    }


    /**
     * Reads the saved school search record, a JSON object keyed by tab_key whose value is itself a
     * JSON string for OnLineSchoolData, and shows that school's title; an empty record or a
     * missing key falls back to the "全国院校" label.
     */
    override fun getTiKuSearchRecord() {
        addDispose(mModel.getTiKuSearch(UserUtils.getUserIDByAppId(app_id), app_id, app_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Kept so goToSchoolSelect can pass it on; it stays empty until this request
                    // succeeds.
                    schoolSearchRecorder = it.record ?: ""
                    if (schoolSearchRecorder.isEmpty()) {
                        mView.showSchoolSearch("全国院校", tab_key)
                    } else {
                        // optString yields an empty string for a missing key, which the next check
                        // treats like no record.
                        val schoolData = JSONObject(schoolSearchRecorder).optString(tab_key)
                        if (schoolData.isNullOrEmpty()) {
                            mView.showSchoolSearch("全国院校", tab_key)
                        } else {
                            val data = Gson().fromJson<OnLineSchoolData>(schoolData,
                                    object : TypeToken<OnLineSchoolData>() {}.type)
                            mView.showSchoolSearch(data.school_title ?: "", tab_key)
                        }
                    }
                }, {
                    // A failed request, or an exception thrown from the success handler such as a
                    // JSONException, ends here with the default label.
                    mView.showSchoolSearch("全国院校", tab_key)
                }))

    }

    override fun goToSchoolSelect() {
        // Passes the raw record, so the school screen receives the same data read by
        // getTiKuSearchRecord; it is empty if that request has not completed.
        ARouter.getInstance().build("/online/SelectSchoolActivity")
                .withString("tab_key", tab_key)
                .withString("from_school_type", "question_type")
                .withString("school_search_recorder", schoolSearchRecorder)
                .navigation(mView.getCurrentContext())
    }

    /**
     * Keeps the video filter picked in the home filter pop-up for this bank; the next getData
     * sends it.
     */
    override fun requestTab(tabBean: QuestionTab?, question_type: String?) {
        TiKuOnLineHelper.setHomeSelectVod(question_type ?: "", app_type)
    }

    /**
     * Filter labels from the previous initTopLayout call, compared against the current ones to
     * detect a changed selection.
     */
    var tempYearSiftStr: String = ""
    var tempYearVodStr: String = ""
    private fun initTopLayout() {
        val yearSiftStr = TiKuOnLineHelper.getYearStringByYear(TiKuOnLineHelper.getHomeSelectYear(app_type)
                ?: "")
        val yearVodStr = TiKuOnLineHelper.getVodStringByVod(TiKuOnLineHelper.getHomeSelectVod(app_type)
                ?: "")
        var isFirstUseSift = false
        // isFirstUseSift is true only when a label differs from the last call; e.g. a first call
        // with a vod label "X" against the initial "" gives true, and a repeat with the same
        // labels gives false.
        if (tempYearSiftStr != yearSiftStr || tempYearVodStr != yearVodStr) {
            tempYearSiftStr = yearSiftStr
            tempYearVodStr = yearVodStr
            isFirstUseSift = true
        }
        if (wrong_type == "default" && showSelect) {
            // Tab types 1, 2 and 3 never show the filter banner.
            if (tab_type == "2" || tab_type == "1" || tab_type == "3") {
                showSift = false
                mView.hideSiftLayout()
            } else {
                // A banner is shown when the year label is non-empty or the vod label is anything
                // but "全部"; when both apply, the text joins them with "、".
                if (type == "default" && (yearSiftStr.checkNotEmpty() || yearVodStr != "全部")) {
                    val buf = StringBuilder()
                    buf.append(" 您对题目进行了筛选：")
                    if (yearSiftStr.checkNotEmpty() && yearVodStr != "全部") {
                        buf.append(yearSiftStr)
                        buf.append("、")
                        buf.append(yearVodStr)
                    } else if (yearSiftStr.checkNotEmpty()) {
                        buf.append(yearSiftStr)
                    } else if (yearVodStr != "全部") {
                        buf.append(yearVodStr)
                    }
                    showSift = true
                    mView.showSiftLayout(buf.toString(), isFirstUseSift)
                } else {
                    mView.hideSiftLayout()
                    showSift = false
                }
            }
        } else {
            mView.hideSiftLayout()
        }
        // The school title is fetched only for default lists opened as a search.
        if (type == "default" && school_is_search) {
            getTiKuSearchRecord()
        }
    }


    private fun getChapterList(type: String, app_id: String, app_type: String) {

        // Unknown types give null, and then no request is made.
        val service: Observable<ArrayList<OnLineChapterBean>>? = when (type) {
            "wrong" -> mModel.getWrongChapterList(UserUtils.getUserIDByAppId(app_id), app_id, app_type, tab_key, "", "", "", "")
            "collect" -> mModel.getCollChapterList(UserUtils.getUserIDByAppId(app_id), app_id, app_type, tab_key, "", "", "")
            "note" -> mModel.getNoteChapterList(UserUtils.getUserIDByAppId(app_id), app_id, app_type, tab_key, "", "", "")
            "default" -> {
                //首页筛选的年份，区间形式为"起-止"
                val year = TiKuOnLineHelper.getHomeSelectYear()
                // No selection clears both year filters.
                if (year.isNullOrEmpty()) {
                    this.year = ""
                    maxMinYear = ""
                } else {
                    // A value with an inner dash is a range: e.g. "2015-2020" splits into
                    // ["2015","2020"], which clears year and sets maxMinYear to "2020,2015". A
                    // value starting with a dash is kept as a single year.
                    if (year.contains("-") && !year.startsWith("-")) {
                        val years = year.split("-")
                        this.year = ""
                        if (years.size > 1) {
                            maxMinYear = "${years[1]},${years[0]}"
                        }
                    } else {
                        maxMinYear = ""
                        this.year = year
                    }
                }
                mModel.getHomeChapterList(UserUtils.getUserIDByAppId(app_id), app_id, app_type, tab_key,
                        if (showSift) this.year else "",
                        if (showSift) TiKuOnLineHelper.getHomeSelectIsVod(tab_key) else "0",
                        if (showSift) TiKuOnLineHelper.getHomeSelectIsCaseVod(tab_key) else "0",
                        if (showSift) TiKuOnLineHelper.getHomeSelectIsHighVod(tab_key) else "0",
                        if (showSift) TiKuOnLineHelper.getSelectSchoolID(tab_key) else "",
                        if (showSift) maxMinYear else "")
            }
            else -> null
        }
        // Chooses empty view 1 for tab types 5 and 7 on the default list when any school, year or
        // vod selection is stored, otherwise empty view 0.
        val isShowLoading = (tab_type == "5" || tab_type == "7") && type == "default" && (TiKuOnLineHelper.getSelectSchoolID(tab_key)
                .checkNotEmpty() || TiKuOnLineHelper.getHomeSelectYear()
                .checkNotEmpty() || TiKuOnLineHelper.getHomeSelectVod().checkNotEmpty())
        LogUtils.d("dev_user", this, "SubjectPresenter.getChapterList", "isShowSchoolLoading", isShowLoading)
        if (isShowLoading) {
            mView.setListEmptyView(1)
        } else {
            mView.setListEmptyView(0)
        }
        mView.showWaitDialog("加载中")

        //初始化起始时间
        val stime = System.currentTimeMillis()

        if (service != null) {
            addDispose(service.subscribeOn(Schedulers.io())
                    .flatMap {
                        // Runs on the thread that emits the response, before observeOn moves to
                        // the main thread, and emits one flattened list and then completes.
                        ObservableSource<ArrayList<OnLineChapterBean>> { observer ->
                            val result = synchronized(this@SubjectPresenter) {
                                allNextChapterList.clear()
                                // getLevel returns the same list it was given, so the cast gets
                                // back the response list with its fields filled in.
                                getLevel(0, it, null) as ArrayList<OnLineChapterBean>
                            }
                            observer.onNext(result)
                            observer.onComplete()
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        try {
                            //计算耗时  做统计用
                            val diff = (System.currentTimeMillis() - stime) / 1000
                            if (diff >= 5) {
                                UMEventUtils.onEvent("home_list_time_1", hashMapOf(Pair("tab_key", tab_key)))
                            }
                        } catch (e: Exception) {
                        }
                        isRefreshData = false
                        mView.hideDialog()
                        mView.showChapterList(it)
                        // Maps the tab type to a question record type: "5" to "3", "4" to "1" and
                        // "2" to "4"; any other tab skips the record request.
                        when (tab_type) {
                            "5" -> "3"
                            "4" -> "1"
                            "2" -> "4"
                            else -> ""
                        }.let {
                            if (it != "") {
                                // The helper may return null instead of a Disposable; only a
                                // non-null one is tracked.
                                TiKuOnLineHelper.getQuestionRecord(app_id, app_type, UserUtils.getUserIDByAppId(app_id), tab_key, it) { record ->
                                    record?.let { r -> mView.showQuestionRecord(r) }
                                }?.let { dispose ->
                                    addDispose(dispose)
                                }
                            }
                        }
                        // Top ads apply only to the default list.
                        if ("default" == type) {
                            setTopAd(it)
                        }
                    }, {
                        try {
                            UMEventUtils.onEvent("HOME_LIST_ERROR", hashMapOf(Pair("tab_key", tab_key)))
                        } catch (e: Exception) {
                        }
                        // Cleared under the same lock as the rebuild, so a failed load leaves no
                        // leaves from an earlier load.
                        synchronized(this@SubjectPresenter) {
                            allNextChapterList.clear()
                        }
                        mView.hideDialog()
                        mView.loadFailed()
                        it.printStackTrace()
                    }))
        }
    }


    /**
     * Walks the chapter tree depth first, filling each node's level, type fields, child nodes and
     * numeric counts, and appends every leaf (a node with no sub-list) to allNextChapterList as a
     * NextChapterBean. A leaf is unlocked only if both it and its direct parent have is_unlock
     * "1"; e.g. parent "1" and leaf "0" give a locked entry, while a top-level leaf uses its own
     * flag. Callers must hold the presenter's lock and clear the list first.
     */
    private fun getLevel(level: Int, mList: List<OnLineChapterBean>, parent: OnLineChapterBean?): List<OnLineChapterBean> {
        mList.forEach {
            it.level = level
            it.wrong_type = wrong_type
            it.tab_type = tab_type
            it.childNode = it.list as? MutableList<com.lorlezo.library.adapter.base.entity.node.BaseNode>
            // Null or empty count strings become 0, and other values go through toInt;
            // answerNumInt is right plus wrong, e.g. "3" and "2" give 5.
            it.countInt = it.count?.let { i ->
                if (i.isNullOrEmpty()) 0 else i.toInt()
            } ?: 0
            it.rightCountInt = it.right_count?.let { i ->
                if (i.isNullOrEmpty()) 0 else i.toInt()
            } ?: 0
            it.wrongCountInt = it.wrong_count?.let { i ->
                if (i.isNullOrEmpty()) 0 else i.toInt()
            } ?: 0
            it.answerNumInt = it.rightCountInt + it.wrongCountInt
            if (it.list.isNullOrEmpty()) {
                val model = NextChapterBean().apply {
                    // A missing chapter_id is stored as "0".
                    chapter_id = it.chapter_id ?: "0"
                    chapter_name = it.title ?: ""
                    if (parent != null) {
                        parent_id = parent.chapter_id ?: ""
                        parent_name = parent.title ?: ""
                        set_unlock(parent.is_unlock == "1" && it.is_unlock == "1")
                    } else {
                        set_unlock(it.is_unlock == "1")
                    }
                    this.level = level
                    count = it.count ?: "0"
                }
                allNextChapterList.add(model)
            } else {
                getLevel(level + 1, it.list ?: ArrayList(), it)
            }
        }
        return mList
    }


    /**
     * Shows a top ad only for tab types 2 and 3, using the first entry of that tab's ad config.
     * The ad is shown only when its and_img_url is non-empty and at least one chapter in the tree
     * is still locked.
     */
    private fun setTopAd(mList: List<OnLineChapterBean>) {
        if (tab_type != "2" && tab_type != "3") {
            return
        }
        val data = if (tab_type == "2") {
            TiKuOnLineHelper.getTestCenterAd(app_type)
        } else {
            TiKuOnLineHelper.getDailyPracticeAd(app_type)
        }
        val haveUnLock = getChapterUnlockInfo(mList)
        LogUtils.d(TAG, "章节列表有未解锁的信息-----》$haveUnLock")
        val list = data?.list
        if (list != null) {
            val topForm = list.firstOrNull()
            if (topForm != null) {
                LogUtils.d(TAG, "章节列表有未解锁的信息" + "----广告位的图片链接-----》${topForm.img_url}")
                val imgUrl = topForm.and_img_url
                if (!imgUrl.isNullOrEmpty() && haveUnLock) {
                    mView.showTopAD(imgUrl)
                }
            }
        }

    }

    /**
     * Depth-first search that returns true at the first chapter whose is_unlock is not "1",
     * including null. Children are searched only below unlocked chapters, and a null or empty list
     * gives false.
     */
    private fun getChapterUnlockInfo(mList: List<OnLineChapterBean>?): Boolean {
        mList?.forEach {
            if (it.is_unlock != "1") {
                return true
            } else if (!it.list.isNullOrEmpty()) {
                if (it.list != null) {
                    if (getChapterUnlockInfo(it.list)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun refresh() {
    }


}
