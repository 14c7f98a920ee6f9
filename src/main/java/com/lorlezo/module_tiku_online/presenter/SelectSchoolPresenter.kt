/*
 * Loads the schools for a selection screen, groups them by province, and pushes the province
 * headers and each province's rows to the view. initData must run first, because it stores the
 * type, app identifiers and keys from the bundle. refresh then fetches the list through one of two
 * models chosen by type, and the non-shu_shi path caches a non-empty result and falls back to that
 * cache when the server returns none. Every display path goes through convertData, which fills and
 * sorts provinceList, shows it, and loads the first header's rows through getChildList. When a row
 * is chosen, addSearchRecord stores it under tabKey in a JSON record, posts SchoolSelectEvent and
 * finishes the activity.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.lorlezo.lib_model.Event.SchoolSelectEvent
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.OnLineSchoolData
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.SelectSchoolContract

import com.github.promeg.pinyinhelper.Pinyin

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SelectSchoolPresenter : BasePresenter<SelectSchoolContract.View>(), SelectSchoolContract.Presenter {

    private var TAG: String = "SelectSchoolPresenter"
    /**
     * Model used for the default school request and for uploading the search record; the shu_shi
     * branch uses a different model from AllModelSingleton.
     */
    private var mModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    private var userID: String = ""//用户ID
    private var appID: String = ""
    private var appType: String = ""
    /**
     * Group headers shown by showGroupList. convertData only appends to it, so callers clear it
     * first; the question_type path adds "推荐" first, and sortProvince moves that header to the
     * front.
     */
    private var provinceList: ArrayList<String> = arrayListOf()
    /**
     * Schools matching the current search, rebuilt on each getSelectSchoolList call.
     */
    private var selectList: ArrayList<OnLineSchoolData> = arrayListOf()
    /**
     * Full list from the latest load. It is the source for the benKe, zhuanKe and target subsets,
     * and for getChildList in the other types. When question_type gets server data, it begins with
     * a placeholder recommend entry.
     */
    private var schoolList: ArrayList<OnLineSchoolData> = arrayListOf()
    /**
     * Subsets of schoolList whose is_benke or is_zhuanke equals "1". Their getters rebuild them,
     * and only the user_school type reads them.
     */
    private var benKeSchoolList: ArrayList<OnLineSchoolData> = arrayListOf()
    private var zhuanKeSchoolList: ArrayList<OnLineSchoolData> = arrayListOf()
    /**
     * Schools whose is_kaoyan equals "1", filled by getTargetSchool and read for the target_school
     * type.
     */
    private var targetSchoolList: ArrayList<OnLineSchoolData> = arrayListOf()
    /**
     * Rows currently shown for one header. addSearchRecord indexes into this list, so a position
     * must come from the last showChildList call.
     */
    private var childSchoolList: ArrayList<OnLineSchoolData> = arrayListOf()

    /**
     * Key under which the chosen school is written in the record. It is also used to look up the
     * stored school ID and to tag SchoolSelectEvent.
     */
    var tabKey: String = ""
    var type: String = ""
    var isHomeSelect: Boolean = false
    /**
     * JSON text of the existing search record from the bundle; when it is empty, a fresh object is
     * built instead.
     */
    private var recorder: String = ""
    /**
     * Read from the "group_id" key and passed only to the shu_shi request.
     */
    var configId = ""

    /**
     * Must run before refresh, since every request and filter below reads the type, app
     * identifiers and userID set here. Missing bundle keys become empty strings, and userID is
     * derived from the processed app ID.
     */
    override fun initData(bundle: Bundle?) {
        type = bundle?.getString("from_school_type") ?: ""
        appID = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        userID = UserUtils.getUserIDByAppId(appID)
        tabKey = bundle?.getString("tab_key") ?: ""
        isHomeSelect = type == "question_type"
        recorder = bundle?.getString("school_search_recorder") ?: ""
        configId = bundle?.getString("group_id") ?: ""
    }

    override fun refresh() {
        getSchoolList()
    }

    /**
     * Both requests subscribe on the IO scheduler and deliver on the main thread, so list updates
     * and view calls run on the UI thread. On failure, the view shows a retry action that calls
     * this method again.
     */
    private fun getSchoolList() {
        if ("question_type" == type) {
            // Only question_type shows a wait dialog, but each path that reaches the end of a
            // result or error handler calls hideDialog.
            getMView().showWaitDialog("")
        }
        // shu_shi loads by configId through the user model, with no cache or fallback, and groups
        // the whole result.
        if(type == "shu_shi"){
            var disposable = AllModelSingleton.getTKUserModel().getSchoolList(configId,appID,appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    schoolList.clear()
                    schoolList.addAll(result.school_data)
                    provinceList.clear()
                    convertData(schoolList)
                    getMView().hideDialog()
                }, { e ->
                    getMView().showLoadDataNetError { getSchoolList() }
                    LogUtils.d(e.message)
                    getMView().hideDialog()
                })
            addDispose(disposable)
        }else{
            // Sends the cached school time for appType with the request. A non-empty response
            // replaces the cached time and data, while an empty one falls back to the cached data.
            val disposable = mModel.getSchoolList(userID, appID, appType, TiKuOnLineHelper.getSchoolTime(appType), type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result == null) {
                        return@subscribe
                    }
                    schoolList.clear()
                    // Server data is missing or empty, so the list is rebuilt from the copy saved
                    // by an earlier successful load; if none was saved, it stays empty.
                    if (result.school_data.isNullOrEmpty()) {
                        //科目学校无数据
                        when {
                            "question_type" == type -> {
                                // No placeholder is inserted into schoolList here, but "推荐" is
                                // still seeded, so the recommend header appears and getChildList
                                // supplies its placeholder row.
                                schoolList.addAll(TiKuOnLineHelper.getSchoolData(appType)?.school_data ?: arrayListOf())
                                provinceList.clear()
                                provinceList.add("推荐")
                                convertData(schoolList)
                            }
                            "target_school" == type -> {
                                schoolList.addAll(TiKuOnLineHelper.getSchoolData(appType)?.school_data ?: arrayListOf())
                                getTargetSchool()
                            }
                            else -> {
                                // The list is only stored here; getBenKeSchoolList,
                                // getZhuanKeSchoolList and getSelectSchoolList group it when they
                                // are called.
                                schoolList.addAll(TiKuOnLineHelper.getSchoolData(appType)?.school_data ?: arrayListOf())

                            }
                        }
                    } else {
                        TiKuOnLineHelper.setSchoolTime(result.school_time, appType)
                        TiKuOnLineHelper.setSchoolData(result, appType)
                        when {
                            "question_type" == type -> {
                                // This placeholder stays at the head of schoolList but is not
                                // passed to convertData, which receives the raw server list. The
                                // "推荐" header added below makes getChildList show an equal
                                // placeholder instead.
                                schoolList.add(OnLineSchoolData(null, null, null, null, null, "推荐", "", "全国院校", null, null, false))
                                schoolList.addAll(result.school_data)
                                provinceList.clear()
                                provinceList.add("推荐")
                                convertData(result.school_data)
                            }
                            "target_school" == type -> {
                                schoolList.addAll(result.school_data)
                                getTargetSchool()
                            }
                            else -> schoolList.addAll(result.school_data)
                        }
                    }
                    getMView().hideDialog()
                    // For user_school, the view is asked to show its selection dialog after the
                    // list is stored.
                    if ("user_school" == type) {
                        getMView().showSelectDialog()
                    }
                }, { e ->
                    getMView().showLoadDataNetError { getSchoolList() }
                    LogUtils.d(e.message)
                    getMView().hideDialog()
                })
            addDispose(disposable)
        }
    }

    /**
     * Appends every school's province to provinceList, with null names added as an empty string,
     * so duplicates and any seeded "推荐" are left for sortProvince to resolve. For example,
     * provinces [浙江, 北京, 浙江] become headers [北京, 浙江], and the rows for 北京 are loaded.
     */
    private fun convertData(mList: ArrayList<OnLineSchoolData>?) {
        mList?.forEach {
            provinceList.add(it.province_name ?: "")
        }
        LogUtils.d("省份的列表---->${provinceList}")
        //排序下顺序
        sortProvince()
        getMView().showGroupList(provinceList)
        // After sorting, the first header is "推荐" when present, otherwise the first province by
        // pinyin. An empty list shows the empty view and leaves childSchoolList as it was.
        if (provinceList.iterator().hasNext()) {
            getChildList(provinceList.iterator().next())
            getMView().showEmptyView(false)
        } else {
            getMView().showEmptyView(true)
        }
    }

    /**
     * 排列省份顺序
     */
    private fun sortProvince() {
        // Takes out every "推荐" entry so that one copy can be put first, outside the pinyin order.
        var hasRecommend = false
        val arrayList: ArrayList<String> = arrayListOf()
        provinceList.forEach {
            LogUtils.d("next ----->" + it)
            if ("推荐" != it) {
                arrayList.add(it)
            } else {
                hasRecommend = true
            }
        }
        // Orders the other names by their pinyin spelling with no separator, so 北京 comes before
        // 浙江.
        val sortedList = arrayList.sortedBy {
            if (it.isNotEmpty()) {
                Pinyin.toPinyin(it, "")
            } else {
                it
            }
        }

        provinceList.clear()
        if (hasRecommend) {
            provinceList.add("推荐")
        }
        sortedList.forEach {
            // Drops repeats while keeping the sorted order, since convertData adds one entry per
            // school rather than one per province.
            if (!provinceList.contains(it)) {
                provinceList.add(it)
            }
        }
    }

    /**
     * Rebuilds childSchoolList for one header and shows it. The source list is chosen by type as
     * in getSelectSchoolList, then filtered to the province and, when the view has keywords, to
     * titles containing them.
     */
    override fun getChildList(provinceName: String) {
        childSchoolList.clear()
        // The recommend header always gets a single placeholder row, whatever the type or
        // keywords.
        if ("推荐" == provinceName) {
            childSchoolList.add(OnLineSchoolData(null, null, null, null, null, "推荐", "", "全国院校", null, null, false))
        } else if ("user_school" == type) {//选择学校的类型
            if (mView.isBenKe()) {
                benKeSchoolList.forEach {
                    if (provinceName == it.province_name) {
                        if (mView.getKeyWords().isNullOrEmpty()) {
                            childSchoolList.add(it)
                        } else {
                            if (it.school_title?.contains(mView.getKeyWords()) == true) {
                                childSchoolList.add(it)
                            }
                        }
                    }
                }
            } else {
                zhuanKeSchoolList.forEach {
                    if (provinceName == it.province_name) {
                        if (mView.getKeyWords().isNullOrEmpty()) {
                            childSchoolList.add(it)
                        } else {
                            if (it.school_title?.contains(mView.getKeyWords()) == true) {
                                childSchoolList.add(it)
                            }
                        }
                    }
                }
            }
        } else if ("target_school" == type) {
            targetSchoolList.forEach {
                if (provinceName == it.province_name) {
                    if (mView.getKeyWords().isNullOrEmpty()) {
                        childSchoolList.add(it)
                    } else {
                        if (it.school_title?.contains(mView.getKeyWords()) == true) {
                            childSchoolList.add(it)
                        }
                    }
                }
            }
        } else {
            schoolList.forEach {
                if (provinceName == it.province_name) {
                    if (mView.getKeyWords().isNullOrEmpty()) {
                        // Marks a row selected when its ID matches the stored selection for
                        // tabKey. This changes the shared object in schoolList, so the flag is
                        // still set when that object appears in later lists.
                        it.selected = it.school_id == TiKuOnLineHelper.getSelectSchoolID(tabKey)
                        childSchoolList.add(it)
                    } else if (it.school_title?.contains(mView.getKeyWords()) == true) {
                        it.selected = it.school_id == TiKuOnLineHelper.getSelectSchoolID(tabKey)
                        childSchoolList.add(it)
                    }
                }
            }
        }
        // 按学校名称的拼音排序
        Collections.sort(childSchoolList, object : Comparator<OnLineSchoolData> {
            // Compares the pinyin of the titles, treating a null title as empty so it sorts before
            // named schools.
            override fun compare(o1: OnLineSchoolData, o2: OnLineSchoolData): Int {
                return Pinyin.toPinyin(o1.school_title ?: "", "").compareTo(Pinyin.toPinyin(o2.school_title ?: "", ""))
            }
        })
        LogUtils.d(TAG, "排序后的顺序 ---->$childSchoolList")
        getMView().showChildList(childSchoolList)
    }

    /**
     * Saves the row at position in childSchoolList, serialized by Gson, as a string value under
     * tabKey. On success it posts SchoolSelectEvent for tabKey and finishes the activity.
     */
    override fun addSearchRecord(position: Int) {
        var addSchool: String = ""
        if (recorder.isEmpty()) {
            val jsonObj = JSONObject()
            jsonObj.put(tabKey, Gson().toJson(childSchoolList[position]))
            addSchool = jsonObj.toString()
        } else {
            // Parsing keeps the record's other keys: a record with key A, given tabKey B, comes
            // out with A unchanged and B set to the new school's JSON text. JSONObject throws if
            // recorder is not valid JSON.
            val jsonObj = JSONObject(recorder)
            jsonObj.optString(tabKey)
            jsonObj.put(tabKey, Gson().toJson(childSchoolList[position]))
            addSchool = jsonObj.toString()
        }
        val disposable = mModel.addTiKuSearch(userID, appID, appType, addSchool)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    EventBus.getDefault().post(SchoolSelectEvent(tabKey))
                    getMView().finishActivity()
                }, {
                })
        addDispose(disposable)
    }

    /**
     * Rebuilds the is_benke subset from schoolList and regroups it, replacing the current headers.
     */
    override fun getBenKeSchoolList() {
        benKeSchoolList.clear()
        schoolList.forEach {
            if ("1" == it.is_benke) {
                benKeSchoolList.add(it)
            }
        }
        provinceList.clear()
        convertData(benKeSchoolList)
    }

    /**
     * Same as getBenKeSchoolList, but keeps schools whose is_zhuanke equals "1".
     */
    override fun getZhuanKeSchoolList() {
        zhuanKeSchoolList.clear()
        schoolList.forEach {
            if ("1" == it.is_zhuanke) {
                zhuanKeSchoolList.add(it)
            }
        }
        provinceList.clear()
        convertData(zhuanKeSchoolList)
    }

    /**
     * Keyword search across all provinces. It picks the same source list as getChildList, keeps
     * titles containing the keywords, then regroups so that only provinces with matches appear.
     * With no keywords, the whole source list is regrouped.
     */
    override fun getSelectSchoolList() {
        selectList.clear()
        provinceList.clear()
        if (mView.getKeyWords().isNullOrEmpty()) {
            if ("user_school" == type) {
                if (mView.isBenKe()) {
                    selectList.addAll(benKeSchoolList)
                } else {
                    selectList.addAll(zhuanKeSchoolList)
                }
            } else if ("target_school" == type) {
                selectList.addAll(targetSchoolList)
            } else {
                selectList.addAll(schoolList)
            }
        } else {
            if ("user_school" == type) {
                if (mView.isBenKe()) {
                    benKeSchoolList.forEach {
                        if (it.school_title?.contains(mView.getKeyWords()) == true) {
                            selectList.add(it)
                        }
                    }
                } else {
                    zhuanKeSchoolList.forEach {
                        if (it.school_title?.contains(mView.getKeyWords()) == true) {
                            selectList.add(it)
                        }
                    }
                }
            } else if ("target_school" == type) {
                targetSchoolList.forEach {
                    if (it.school_title?.contains(mView.getKeyWords()) == true) {
                        selectList.add(it)
                    }
                }
            } else {

                schoolList.forEach {
                    // Only this branch trims the keywords before matching.
                    if (it.school_title?.contains(mView.getKeyWords().trim()) == true) {
                        selectList.add(it)
                    }
                }
            }
        }
        // convertData then calls getChildList, which takes the first header's rows from the type's
        // source list and filters them by the keywords again.
        convertData(selectList)
    }

    /**
     * Appends the is_kaoyan schools to targetSchoolList, then groups them. Both target_school
     * paths call this after schoolList is filled.
     */
    private fun getTargetSchool() {
        schoolList.forEach {
            if ("1" == it.is_kaoyan) {
                targetSchoolList.add(it)
            }
        }
        provinceList.clear()
        convertData(targetSchoolList)
    }
}
