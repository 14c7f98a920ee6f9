package com.lorlezo.lib_model.help

import android.graphics.BitmapFactory
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lorlezo.lib_model.bean.course.LastPlayBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsThreeItemData
import com.lorlezo.lib_model.bean.find.GoodsTwoItemData
import com.lorlezo.lib_model.bean.find.TempOneListGoodData
import com.lorlezo.lib_model.bean.find.TempTwoListGoodData
import com.lorlezo.lib_model.bean.linetiku.BannerAdBean
import com.lorlezo.lib_model.bean.linetiku.HomeTabResult
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.linetiku.OnLineMajorBean
import com.lorlezo.lib_model.bean.linetiku.OnLineSchoolListBean
import com.lorlezo.lib_model.bean.linetiku.TCRecordBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionTab
import com.lorlezo.lib_model.bean.tiku.RandQuestionType
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyOr0WithDefault
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.greendao.gen.TiKuOnlineTabInfoDao
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.Arith
import com.lorlezo.lib_model.util.JPushUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.TimeUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.Util
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.ArrayList

object TiKuOnLineHelper {

    private var TAG ="TiKuOnLineHelper"

    /**
     * Taken from AllModelSingleton once, when the object is first used. saveTiKuClassify and
     * getQuestionRecord below both go through this instance.
     */
    val tiKuLineModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()

    /**
     * 案例分析题(不定项选择)
     */
    @get:JvmName("tkCaseStudiesNoSelectiveValue")
    val tkCaseStudiesNoSelective = "案例分析题（不定项选择）"


    /**
     * Reads currentTabApptype, so the value is whatever was last stored under "last_tab_apptype",
     * or "" when nothing has been stored yet.
     */
    val currentAppType: String?
        get() {
            return currentTabApptype
        }

    val currentAppId: String?
        get() {
            return currentTabAppId
        }

    /**
     * No in-memory copy is kept. Each read goes back to MMKV, so the value survives restarts, and
     * a write is seen by the very next read.
     */
    var currentTabApptype: String?
        set(app_type) { MMKV.defaultMMKV().set("last_tab_apptype", app_type)}
        get() {
            return MMKV.defaultMMKV().getString("last_tab_apptype", "")
        }

    var currentTabAppId: String?
        set(app_id) {
            MMKV.defaultMMKV().set("last_tab_appid", app_id)
        }
        get() {
            return MMKV.defaultMMKV().getString("last_tab_appid", "")
        }

    /**
     * A plain in-memory field. It is not persisted and starts at 0 every time the process starts.
     */
    var currentCaiLiaoHeight: Float = 0f

    // Function forms of the properties above, for callers that use getters/setters.
    @JvmName("currentAppTypeOf") fun getCurrentAppType(): String? = currentAppType
    /**
     * The current app id comes straight from MMKV on every call, in the same way as the app type.
     */
    @JvmName("currentAppIdOf") fun getCurrentAppId(): String? = currentAppId
    @JvmName("currentSignOf") fun getCurrentSign(): String = currentSign
    @JvmName("currentTabApptypeSet") fun setCurrentTabApptype(appType: String?) { currentTabApptype = appType }
    @JvmName("currentTabAppIdSet") fun setCurrentTabAppId(appId: String?) { currentTabAppId = appId }
    @JvmName("jumpRandNameOf") fun getJumpRandName(): String = jumpRandName
    /**
     * Null is stored as "" because jumpRandName is non-null.
     */
    @JvmName("jumpRandNameSet") fun setJumpRandName(name: String?) { jumpRandName = name ?: "" }

    /** The bank the shop and payment screens work on; until one is set, the current bank. */
    fun getCurrentPayAppId(): String =
        MMKV.defaultMMKV().decodeString("current_pay_app_id", "").takeUnless { it.isNullOrEmpty() } ?: currentAppId ?: ""
    /**
     * takeUnless treats a stored "" as unset, so the lookup falls through to the current bank and
     * then to "". For example, with nothing stored and current app type "x", this returns "x".
     */
    fun getCurrentPayAppType(): String =
        MMKV.defaultMMKV().decodeString("current_pay_app_type", "").takeUnless { it.isNullOrEmpty() } ?: currentAppType ?: ""
    /**
     * Null is stored as "", which both getters above treat as "not set" and replace with the
     * current bank.
     */
    fun setCurrentPayAppId(appId: String?) {
        MMKV.defaultMMKV().encode("current_pay_app_id", appId ?: "")
    }
    fun setCurrentPayAppType(appType: String?) {
        MMKV.defaultMMKV().encode("current_pay_app_type", appType ?: "")
    }

    /** The bank of the course last played, kept for the course home. */
    fun setCurrentCourseAppId(appId: String) {
        MMKV.defaultMMKV().encode("last_course_appid", appId)
    }

    fun setCurrentCourseAppType(appType: String) {
        MMKV.defaultMMKV().encode("last_course_apptype", appType)
    }

    /**
     * 查看试题: opens the answer screen on one question of the current bank, a question of sheet
     * [sheetId] when it is set, otherwise one of the bank's [tabKey] ("chapter" when empty) with
     * tab type [tabType].
     */
    fun jumpToJieXi(context: android.content.Context, sheetId: String?, questionId: String?, tabType: String, tabKey: String): Disposable? {
        // The bank is read once, when the call is made. The success callbacks are no-ops, and
        // errors are shown as a toast built by WebManager.setThrowable. In the sheet branch,
        // tabType and tabKey are ignored and "" is passed as the second argument. The returned
        // Disposable lets the caller cancel the request.
        val appId = currentAppId ?: ""
        val appType = currentAppType ?: ""
        val onError: (Throwable) -> Unit = { ToastUtils.showShort(WebManager.setThrowable(it)) }
        return if (sheetId.isNullOrEmpty()) {
            JumpDetailHelper.getTKQuestionDetail(questionId ?: "", appId, appType,
                if (tabKey.isEmpty()) "chapter" else tabKey, tabType, { _, _ -> }, onError)
        } else {
            JumpDetailHelper.getSheetQuestionDetail(questionId ?: "", "", appId, appType, {}, onError)
        }
    }

    // Property forms of getters/setters below, for callers that read or assign them as values.
    var userTiKu: List<TiKuOnlineTabInfo>
        /**
         * Each read runs a fresh database query, and each assignment deletes the existing Type 2
         * rows and then inserts the new ones.
         */
        @JvmName("userTiKuValue") get() = getUserTiKu()
        @JvmName("userTiKuAssign") set(value) = setUserTiKu(value)
    var touristsTiKu: List<TiKuOnlineTabInfo>
        @JvmName("touristsTiKuValue") get() = getTouristsTiKu()
        @JvmName("touristsTiKuAssign") set(value) = setTouristsTiKu(value)
    var answerModel: String
        @JvmName("answerModelValue") get() = getAnswerModel()
        @JvmName("answerModelAssign") set(value) = setAnswerModel(value)
    var homeSelectVod: String?
        @JvmName("homeSelectVodValue") get() = getHomeSelectVod()
        @JvmName("homeSelectVodAssign") set(value) = setHomeSelectVod(value)
    /**
     * Reads turn the stored year code into its label, and writes turn a label back into a code.
     * For example, assigning "近10年" stores "10", and reading then gives "近10年" again.
     */
    var homeSelectYearStr: String?
        get() = getYearStringByYear(getHomeSelectYear() ?: "")
        @JvmName("homeSelectYearStrAssign") set(value) = setHomeSelectYearStr(value)
    val homeSelectYear: String? @JvmName("homeSelectYearValue") get() = getHomeSelectYear()
    val fontSize: Float @JvmName("fontSizeValue") get() = getFontSize()
    val randomYearOrSubSelectOne: Boolean @JvmName("randomYearOrSubSelectOneValue") get() = getRandomYearOrSubSelectOne()
    val wrongRemoveCount: Int @JvmName("wrongRemoveCountValue") get() = getWrongRemoveCount()
    val RDHistorySyn: String @JvmName("RDHistorySynValue") get() = getRDHistorySyn()

    /** Play position (s) of the media of the question on screen; 0 while none plays. */
    var currentTime: Float = 0f
    @JvmName("currentTimeOf") fun getCurrentTime(): Float = currentTime

    /**
     * Kept in memory only, starting as "". The Java-facing getter and setter above share this
     * field.
     */
    var jumpRandName = ""

    /**
     * Derived on every access from the current app id, by a scan of
     * TiKuBeanFactory.getTiKuArray().
     */
    val currentSign: String
        get() {
            return getSignByAppId(currentAppId)
        }

    /**
     * The comparison ignores case, and the loop never breaks, so when several entries match the
     * last one wins. A null app_id is compared as "", so it matches only an entry whose appId is
     * empty. With no match the result is "".
     */
    fun getSignByAppId(app_id: String?): String {
        var sign = ""
        TiKuBeanFactory.getTiKuArray().forEach {
            if (it.appId.toLowerCase() == (app_id?.toLowerCase() ?: ""))
                sign = it.sign
        }
        return sign
    }


    /**
     * Goes through getTiKuTabInfo, so it looks only at rows of the current login state's Type (2
     * when logged in, 1 otherwise).
     */
    fun getCurrentTiKuTabInfo(): TiKuOnlineTabInfo? {
        val tabInfo = getTiKuTabInfo(currentAppType ?: "")
        return tabInfo
    }
    /**
     * 改变题库
     */
    fun changeTiKu(app_type: String?, app_id: String?) {
        // Returns early only when both stored values are non-empty and equal the arguments. A null
        // argument leaves its stored half unchanged, so a caller can update just one of the two.
        // For a logged-in user, UserUtils.changeNowUserInfo receives the new type.
        LogUtils.d("tiku_dev", "TiKuOnLineHelper.changeTiKu", "切换题库", "app_type  app_id", "$app_type  $app_id")
        if (!currentAppId.isNullOrEmpty() && !currentAppType.isNullOrEmpty() && currentAppId == app_id && currentAppType == app_type) {
            return
        }
        app_id?.let { currentTabAppId = it }
        app_type?.let {
            currentTabApptype = it
            if (UserUtils.isOnlyLogin()) {
                UserUtils.changeNowUserInfo(it)
            }
        }
    }

    /**
     * 根据app_type切换题库数据
     */
    fun changeTiKuByAppType(app_type: String, listener: (Boolean) -> Unit) {
        // The listener is called exactly once, synchronously, on every path. The switch succeeds
        // only when a row exists for app_type in the current login state and that type is also in
        // the state's list. Only then are both ids written and "jump_tiku_home" posted on
        // EventBus, before the listener learns the result.
        if (app_type.checkNotEmpty()) {
            val tabInfo = getTiKuTabInfo(app_type)
            if (tabInfo == null) {
                listener.invoke(false)
            } else {
                val tiKuList = arrayListOf<TiKuOnlineTabInfo>()
                if (UserUtils.isOnlyLogin()){
                    tiKuList.addAll(getUserTiKu())
                }else{
                    tiKuList.addAll(getTouristsTiKu())
                }
                //判断切换的题库在不在用户题库列表中
                val isChangeSuccess = tiKuList.any { it.app_type == tabInfo.app_type }
                if (isChangeSuccess) {
                    currentTabApptype = tabInfo.app_type
                    currentTabAppId = tabInfo.app_id
                    EventBus.getDefault().post("jump_tiku_home")
                }
                listener.invoke(isChangeSuccess)
            }
        } else {
            listener.invoke(false)
        }
    }



    /**
     * 根据app_type获取对应的题库列表info数据
     */
    fun getTiKuTabInfo(app_type: String): TiKuOnlineTabInfo? {
        // Logged-in users match Type 2 rows and tourists match Type 1 rows. unique() throws when
        // more than one row matches. That exception, like any other, is printed here and the
        // method returns null. An empty app_type returns null without a query.
        var tabInfo: TiKuOnlineTabInfo? = null
        try {
            if (app_type.isNotEmpty()) {
                if (UserUtils.isOnlyLogin()) {
                    tabInfo = SqLiteHelper.getTiKuOnlineDao().queryBuilder()
                        .where(
                            TiKuOnlineTabInfoDao.Properties.App_type.eq(app_type),
                            TiKuOnlineTabInfoDao.Properties.Type.eq(2)
                        )
                        .build()
                        .unique()
                } else {
                    tabInfo = SqLiteHelper.getTiKuOnlineDao().queryBuilder()
                        .where(
                            TiKuOnlineTabInfoDao.Properties.App_type.eq(app_type),
                            TiKuOnlineTabInfoDao.Properties.Type.eq(1)
                        )
                        .build()
                        .unique()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tabInfo
    }

    /**
     * 根据app_type和tabType获取tab信息
     */
    fun getTabByType(appType: String?, tabType: String): QuestionTab? {
        // Reads the cached HomeTabResult of appType and returns the first tab whose type equals
        // tabType. It returns null when appType is null, when nothing is cached or parses, or when
        // no tab matches.
        var questionTab: QuestionTab? = null
        if (appType != null) {
            val homeTabResult = getQuestionTab(appType)
            if (homeTabResult != null) {
                questionTab = homeTabResult.question_tab?.find { it.type == tabType }
            }
        }
        return questionTab
    }

    /**
     * 根据app_type和tabKey获取tab信息
     */
    fun getTabByKey(appType: String?, tabKey: String): QuestionTab? {
        // Works like getTabByType but matches on the tab key. Callers such as getHomeShowSelect
        // and getTabName rely on keys being unique within one bank's tab list.
        var questionTab: QuestionTab? = null
        if (appType != null) {
            val homeTabResult = getQuestionTab(appType)
            if (homeTabResult != null) {
                questionTab = homeTabResult.question_tab?.find { it.key == tabKey }
            }
        }
        return questionTab
    }

    /**
     * 获取用户所有类型题库列表（带数据库每次都读取）
     */
    fun getUserTiKu(): List<TiKuOnlineTabInfo> {
        // Reads only Type 2 (logged-in) rows. A null result from greenDAO becomes an empty list,
        // so callers can iterate without a null check.
        return SqLiteHelper.getTiKuOnlineDao().queryBuilder()
            .where(
                TiKuOnlineTabInfoDao.Properties.Type.eq(2)
            )
            .list() ?: arrayListOf()
    }

    /**
     * 存储用户所有类型题库列表，设置为用户对应的列表
     */
    fun setUserTiKu(tabList: List<TiKuOnlineTabInfo>?) {
        // The existing Type 2 rows are deleted first, so afterwards the table holds exactly the
        // passed list. A null list just clears the user rows. The rows' Type is not set here, so
        // callers pass lists already built with Type 2.
        deleteUserTiKu()
        tabList?.let { SqLiteHelper.getTiKuOnlineDao().insertOrReplaceInTx(tabList) }
    }

    /**
     * 获取当前题库信息
     */
    fun getCurrentTiKu(): TiKuOnlineTabInfo? {
        // Searches only the logged-in user's rows and returns the first whose app type and app id
        // both equal the current ones. When logged out, it finds a row only if stale Type 2 rows
        // remain.
        getUserTiKu().forEach {
            if (it.app_type == currentAppType
                && it.app_id == currentAppId
            ) {
                return it
            }
        }
        return null
    }

    /**
     * 根据app_type获取对应的题库列表info数据
     */
    fun getTKByAppType(appType: String): TiKuOnlineTabInfo? {
        // Returns the first Type 2 row with this app type, or null. Tourist rows are never
        // consulted.
        getUserTiKu().forEach {
            if (it.app_type == appType) {
                return it
            }
        }
        return null
    }

    /**
     * 根据app_id获取第一个题库app_type
     */
    fun getFirstAppTypeByAppId(appId: String): String? {
        // An app id can belong to several rows. The first one in query order decides the returned
        // app type.
        getUserTiKu().forEach {
            if (it.app_id == appId) {
                return it.app_type
            }
        }
        return null
    }

    /**
     * 删除用户所有类型题库列表
     */
    fun deleteUserTiKu() {
        // Deletes by SQL query without detaching entities from greenDAO's identity scope. Only
        // Type 2 rows are removed, so tourist rows survive a logout or refresh.
        SqLiteHelper.getTiKuOnlineDao().queryBuilder()
            .where(
                TiKuOnlineTabInfoDao.Properties.Type.eq(2)
            )
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }

    /**
     * 获取游客题库类型列表
     */
    fun getTouristsTiKu(): List<TiKuOnlineTabInfo> {
        // Reads only Type 1 rows. A null result becomes an empty list.
        return SqLiteHelper.getTiKuOnlineDao()
            .queryBuilder()
            .where(
                TiKuOnlineTabInfoDao.Properties.Type.eq(1)
            )
            .list() ?: arrayListOf()
    }

    /**
     * 设置游客题库类型列表
     */
    fun setTouristsTiKu(tabList: List<TiKuOnlineTabInfo>?) {
        // Delete-then-insert, like setUserTiKu, but for Type 1 rows. A null list just clears them.
        deleteTouristsTiKu()
        tabList?.let {
            SqLiteHelper.getTiKuOnlineDao().insertOrReplaceInTx(tabList)
        }
    }

    /**
     * 删除游客所有类型题库列表
     */
    fun deleteTouristsTiKu() {
        // Removes only Type 1 rows and leaves the logged-in user's list alone.
        SqLiteHelper.getTiKuOnlineDao().queryBuilder()
            .where(
                TiKuOnlineTabInfoDao.Properties.Type.eq(1)
            )
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }

    /**
     * 保存我的题库选择的题库
     */
    fun saveSelectTiKuTab(tabList: List<TiKuOnLineGroupBean>, result: (Boolean) -> Unit): Disposable? {
        // Logged in: the selection is sent to the server through the five-argument overload, and
        // the Disposable of that request is returned. Tourist: the list is converted to Type 1
        // rows, stored locally, and result(true) is called synchronously with a null return. For
        // an empty list the user id is "", and the bank arguments fall back to the fixed defaults
        // given to emptyOr0WithDefault.
        var disposable: Disposable? = null
        if (UserUtils.isOnlyLogin()) {
            val app_ids = arrayListOf<String?>()
            val app_types = arrayListOf<String?>()
            tabList.forEach {
                app_ids.add(it.app_type)
                app_types.add(it.app_id)
            }
            disposable = saveSelectTiKuTab(
                if (tabList.size > 0) UserUtils.getUserIDByAppId(tabList[0].app_id) else "",
                app_types.joinToString(",") { it ?: "" },
                app_ids.joinToString(",") { it ?: "" },
                (if (tabList.size > 0) tabList[0].app_id else "").emptyOr0WithDefault("westernmd_1011"),
                (if (tabList.size > 0) tabList[0].app_type else "").emptyOr0WithDefault("zhuanshuo"), result)
        } else {
            setTouristsTiKu(TransUtils.getTabInfoBeanList(tabList, 1))
            result(true)
        }
        return disposable
    }



    /**
     * Always goes to the server, whatever the login state. Unlike saveSelectTiKuTab there are no
     * fallback defaults, so an empty list sends "" for the user id, app id and app type.
     */
    fun saveTouristsTiKuToUser(tabList: List<TiKuOnlineTabInfo>, result: (Boolean) -> Unit): Disposable {
        val app_ids = arrayListOf<String?>()
        val app_types = arrayListOf<String?>()
        tabList.forEach {
            app_ids.add(it.app_type)
            app_types.add(it.app_id)
        }
        val userId = if (tabList.size > 0) UserUtils.getUserIDByAppId(tabList[0].app_id) else ""
        val appId = if (tabList.size > 0) tabList[0].app_id else ""
        val appType = if (tabList.size > 0) tabList[0].app_type else ""
        return saveSelectTiKuTab(userId,
            app_types.joinToString(",") { it ?: "" },
            app_ids.joinToString(",") { it ?: "" }, appId,
            appType,
            result)
    }

    /**
     * Only logged-in users reach the server. For tourists, null is returned and result is never
     * called, so callers must not wait on the callback in that state.
     */
    fun saveSelectTiKuByInfo(tabList: List<TiKuOnlineTabInfo>,
                             result: (Boolean) -> Unit): Disposable? {
        var disposable: Disposable? = null
        if (UserUtils.isOnlyLogin()) {
            val app_ids = arrayListOf<String?>()
            val app_types = arrayListOf<String?>()
            tabList.forEach {
                app_ids.add(it.app_type)
                app_types.add(it.app_id)
            }
            val userId = if (tabList.size > 0) UserUtils.getUserIDByAppId(tabList[0].app_id) else ""
            disposable = saveSelectTiKuTab(userId,
                app_types.joinToString(","){ it ?: "" },
                app_ids.joinToString(","){ it ?: "" },
                (if (tabList.size > 0) tabList[0].app_id else "").emptyOr0WithDefault("westernmd_1011"),
                (if (tabList.size > 0) tabList[0].app_type else "").emptyOr0WithDefault("zhuanshuo"), result)
        }
        return disposable
    }

    /**
     * The request runs on the IO scheduler, and its result is delivered on the main thread. On
     * success, the registration tag is stored first, then the server's oneself_list replaces the
     * Type 2 rows, and only then is result(true) called, so the callback sees the new list. On
     * failure the error is toasted and result(false) is called.
     */
    fun saveSelectTiKuTab(userId: String, appIdStr: String, tikuStr: String,
                          appId: String, appType: String,
                          result: (Boolean) -> Unit): Disposable {
        val gtcid = JPushUtils.getGTCID()
        return tiKuLineModel.saveTiKuClassify(userId, appIdStr, tikuStr, appId, appType, gtcid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                putRegistrationID(appIdStr, tikuStr)
                setUserTiKu(TransUtils.getTabInfoBeanList(it.oneself_list, 2))
                result(true)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                result(false)
            })
    }

    /**
     * 添加新题库
     */
    fun addNewTiKu(userId: String, appId: String, appType: String,
                   result: (Boolean) -> Unit): Disposable {
        // The server receives the whole new list: the current Type 2 rows plus the new bank, with
        // duplicates kept. For example, rows of types a and b plus c send "a,b,c". After success
        // the rows are replaced before changeTiKuByAppType runs, because that method looks the
        // bank up in the database. When not logged in it checks tourist rows, so result can be
        // false even after a successful save.
        val app_ids = arrayListOf<String?>()
        val app_types = arrayListOf<String?>()
        getUserTiKu().forEach {
            app_types.add(it.app_type)
            app_ids.add(it.app_id)
        }
        app_types.add(appType)
        app_ids.add(appId)
        return tiKuLineModel.saveTiKuClassify(userId, app_ids.joinToString(",") { it ?: "" },
            app_types.joinToString(",") { it ?: "" }, appId, appType, JPushUtils.getGTCID())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                putRegistrationID(app_ids.joinToString(",") { it ?: "" },
                    app_types.joinToString(",") { it ?: "" })
                setUserTiKu(TransUtils.getTabInfoBeanList(it.oneself_list, 2))
                EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                changeTiKuByAppType(appType, result)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                result(false)
            })
    }


    /**
     * The three values are joined with no separator and stored as one string under "local_g_t_tag"
     * in SharedPreferences.
     */
    private fun putRegistrationID(appIdsStr: String, appTypesStr: String) {
        SharedPreferencesUtil.getInstance().putValue("local_g_t_tag",
            appIdsStr + appTypesStr + JPushUtils.getGTCID())
    }

    /**
     * 保存Home页Tab信息
     */
    fun saveQuestionTab(app_type: String?, tabBean: HomeTabResult?) {
        // A null or empty app type, or a null bean, writes nothing, so the previous cache for that
        // bank stays. getQuestionTab reads the entry back by parsing the stored string as JSON.
        if (!app_type.isNullOrEmpty() && tabBean != null) {
            MMKV.defaultMMKV().set("home_tab_$app_type", tabBean)
        }
    }

    /**
     * 获取Home页Tab信息
     */
    fun getQuestionTab(app_type: String?): HomeTabResult? {
        // Every call decodes and parses again. A missing entry or content that fails to parse
        // yields null. Callers that check several flags therefore parse the same cache once per
        // flag.
        return if (!app_type.isNullOrEmpty()) {
            val key = "home_tab_$app_type"
            if (StringUtils.isEmpty(key)) {
                null
            } else {
                try {
                    GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(key), HomeTabResult::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            null
        }
    }

    /**
     * 获取最小起始年份
     */
    fun getMinYear(app_type: String?): String? {
        // Returns the cached min_year string as-is. No parsing or range check is done.
        if (app_type.isNullOrEmpty()) {
            return null
        }
        return getQuestionTab(app_type)?.min_year
    }

    /**
     * 获取最大起始年份
     */
    fun getMaxYear(app_type: String?): String? {
        // Returns the cached max_year string as-is. It is null when the app type is empty or
        // nothing is cached.
        if (app_type.isNullOrEmpty()) {
            return null
        }
        return getQuestionTab(app_type)?.max_year
    }


    /**
     * 获取权益介绍文字
     */
    fun getRightsDes():String{
        // Uses the current bank's cache, and returns "" when there is no cache or no text.
        return getQuestionTab(currentAppType)?.power_words?:""
    }

    /**
     * 获取权益介绍页面链接
     */
    fun getRightsUrl():String{
        return getQuestionTab(currentAppType)?.power_h5_url?:""
    }


    /**
     * 设置专业数据缓存时间
     */
    fun setMajorTime(time: String, app_type: String) {
        // Stored per app type, with no check that app_type is non-empty.
        MMKV.defaultMMKV().set("major_time_$app_type", time)
    }

    /**
     * 获取专业数据缓存时间
     */
    fun getMajorTime(app_type: String): String {
        // Returns "1" when app_type is empty or nothing is stored, so callers always get a
        // non-null string.
        return if (app_type.isNotEmpty()) {
            val majorTime = MMKV.defaultMMKV().getString("major_time_$app_type", "1")
            majorTime ?: "1"
        } else {
            "1"
        }
    }

    /**
     * 设置学校手动缓存时间
     */
    fun setSchoolTime(time: String, app_type: String) {
        // Stored per app type, next to the school data it belongs with.
        MMKV.defaultMMKV().set("school_time_$app_type", time)
    }

    /**
     * 获取学校手动缓存时间
     */
    fun getSchoolTime(app_type: String): String {
        // The same "1" fallback as getMajorTime, for an empty app type or a missing value.
        return if (app_type.isNotEmpty()) {
            MMKV.defaultMMKV().getString("school_time_$app_type", "1") ?: "1"
        } else {
            "1"
        }
    }

    /**
     * 保存学校数据
     */
    fun setSchoolData(data: OnLineSchoolListBean, app_type: String) {
        // Read back by getSchoolData, which parses the stored string as OnLineSchoolListBean.
        MMKV.defaultMMKV().set("school_data_$app_type", data)
    }

    /**
     * 获取学校数据
     */
    fun getSchoolData(app_type: String): OnLineSchoolListBean? {
        // Returns null for an empty app type, a missing entry or a failed parse.
        return if (app_type.isNotEmpty()) {
            val key = "school_data_$app_type"
            if (StringUtils.isEmpty(key)) {
                null
            } else {
                try {
                    GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(key), OnLineSchoolListBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            null
        }
    }

    /**
     * 保存专业数据
     */
    fun setMajorData(data: OnLineMajorBean, app_type: String) {
        // Stored under "major_data_<app_type>" and read back by getMajorData.
        MMKV.defaultMMKV().set("major_data_$app_type", data)
    }

    /**
     * 获取专业数据
     */
    fun getMajorData(app_type: String): OnLineMajorBean? {
        // Returns null for an empty app type, a missing entry or a failed parse.
        return if (app_type.isNotEmpty()) {
            val key = "major_data_$app_type"
            if (StringUtils.isEmpty(key)) {
                null
            } else {
                try {
                    GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(key), OnLineMajorBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            null
        }
    }


    /**
     * 保存考试中心广告
     */
    fun saveTestCenterAd(app_type: String?, testCenterAdBean: BannerAdBean?) {
        // Ignored when the app type is empty or the bean is null, so a null never clears an
        // existing ad.
        if (!app_type.isNullOrEmpty() && testCenterAdBean != null) {
            MMKV.defaultMMKV().set("test_center_ad_img_$app_type", testCenterAdBean)
        }
    }

    /**
     * 获取考试中心广告
     */
    fun getTestCenterAd(app_type: String?): BannerAdBean? {
        // Parses the stored ad each time. It is null when nothing is stored or parsing fails.
        return if (!app_type.isNullOrEmpty()) {
            val key = "test_center_ad_img_$app_type"
            if (StringUtils.isEmpty(key)) {
                null
            } else {
                try {
                    GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(key), BannerAdBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            null
        }
    }

    /**
     * 保存每日一练广告
     */
    fun saveDailyPracticeAd(app_type: String?, dailyPracticeAdBean: BannerAdBean?) {
        // Like saveTestCenterAd but under its own key, so the two ads never overwrite each other.
        if (!app_type.isNullOrEmpty() && dailyPracticeAdBean != null) {
            MMKV.defaultMMKV().set("daily_practice_ad_img_$app_type", dailyPracticeAdBean)
        }
    }

    /**
     * 获取每日一练广告
     */
    fun getDailyPracticeAd(app_type: String?): BannerAdBean? {
        // Returns null when the app type is empty, nothing is stored or parsing fails.
        return if (!app_type.isNullOrEmpty()) {
            val key = "daily_practice_ad_img_$app_type"
            if (StringUtils.isEmpty(key)) {
                null
            } else {
                try {
                    GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(key), BannerAdBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            null
        }
    }

    /**
     * 是否显示题型筛选
     */
    fun isShowSelectType(app_type: String?): Boolean {
        // Missing cache or field defaults to "1", so the type filter is shown until the server
        // says otherwise. The video flags below default to "0" instead, which hides them.
        val is_rand_question_type = getQuestionTab(app_type)?.is_rand_question_type ?: "1"
        return "1" == is_rand_question_type
    }

    /**
     * 是否显示年份筛选
     */
    fun isShowSelectYear(app_type: String?): Boolean {
        // Also defaults to "1", so the year filter shows whenever no tab config is cached.
        val is_year = getQuestionTab(app_type)?.is_year ?: "1"
        return "1" == is_year
    }

    /**
     * 是否显示视频筛选
     */
    fun isShowSelectVod(app_type: String?): Boolean {
        // Shown when any one of the three flags is "1". Each getQuestionTab call parses the cache
        // again.
        val is_real_question = getQuestionTab(app_type)?.is_real_question ?: "0"
        val is_case_vod = getQuestionTab(app_type)?.is_case_vod ?: "0"
        val is_high= getQuestionTab(app_type)?.is_high ?: "0"
        return "1" == is_real_question || "1" == is_case_vod||"1" == is_high
    }

    /**
     * 笔记是否外置
     */
    fun isNoteOutSize(app_type: String?): Boolean {
        // Only an explicit "1" counts. A missing cache means the note is not outside.
        val is_note_outside = getQuestionTab(app_type)?.is_note_outside ?: "0"
        return "1" == is_note_outside
    }
    /**
     * 评论是否外置
     */
    fun isCommentOutSize(app_type: String?): Boolean {
        // Only an explicit "1" counts. A missing cache or field gives false.
        val is_comment_outside = getQuestionTab(app_type)?.is_comment_outside ?: "0"
        return "1" == is_comment_outside
    }

    /**
     * 获取题型组合
     */
    fun getSelectQuestionType(app_type: String?): RandQuestionType {
        // Never returns null. Without a cache or a rand_question_type, the result has key "" and
        // an empty list. Otherwise the field is turned back into JSON and its "key" string and
        // "value" array are read. For example, {"key":"k","value":["1","2"]} gives key "k" and
        // value ["1","2"].
        val selectTypeBean = RandQuestionType()
        selectTypeBean.key = ""
        selectTypeBean.value = arrayListOf()
        getQuestionTab(app_type)?.let { bean ->
            var key = ""
            val value = arrayListOf<String>()
            if (bean.rand_question_type != null) {
                val json = GsonUtils.toJson(bean.rand_question_type)
                if (!StringUtils.isEmpty(json)) {
                    key = JsonUtils.getString(json, "key")
                    val jsonArray = JsonUtils.getJSONArray(json, "value", JSONArray())
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        value.add(jsonArray.getString(i))
                    }
                }
            }
            selectTypeBean.key = key
            selectTypeBean.value = value
        }
        return selectTypeBean
    }

    /**
     * 获取题型组合
     */
    fun getSelectQuestionType(): RandQuestionType {
        // The same as the overload above, for the current bank.
        return getSelectQuestionType(currentAppType)
    }

    /**
     * 病例题
     */
    fun isShowSelectCaseVod(app_type: String?): Boolean {
        // Reads is_case_vod on its own. isShowSelectVod ORs it with the other two video flags.
        val is_case_vod = getQuestionTab(app_type)?.is_case_vod ?: "0"
        return "1" == is_case_vod
    }

    /**
     * 真题视频
     */
    fun isShowSelectRealVod(app_type: String?): Boolean {
        // Reads is_real_question on its own, defaulting to "0".
        val is_real_question = getQuestionTab(app_type)?.is_real_question ?: "0"
        return "1" == is_real_question
    }

    /**
     * 高频考点
     */
    fun isShowSelectHigh(app_type: String?): Boolean {
        // Reads is_high on its own, defaulting to "0".
        val is_high = getQuestionTab(app_type)?.is_high ?: "0"
        return "1" == is_high
    }

    /**
     * 考点卡片展示来源
     */
    fun isShowTCCardSource(app_type: String?): Boolean {
        // Compared in a null-safe way, so a missing cache or field gives false.
        return "1" == getQuestionTab(app_type)?.is_test_source
    }

    /**
     * 考点卡片展示星级
     */
    fun isShowTCCardStart(app_type: String?): Boolean {
        // Only is_star equal to "1" shows the star level.
        return "1" == getQuestionTab(app_type)?.is_star
    }

    /**
     * 考点卡片展示年份
     */
    fun isShowTCCardYear(app_type: String?): Boolean {
        // Only is_point_year equal to "1" shows the year.
        return "1" == getQuestionTab(app_type)?.is_point_year
    }

    /**
     * 通过type获取题型名称
     */
    fun getTypeNameByType(type: String?): String {
        // Codes 9 and 11–19 have no name. Any unknown code is returned unchanged, and null becomes
        // the text "null" through toString.
        return when (type) {
            "1" -> "单选题"
            "2" -> "多选题"
            "3" -> "判断题"
            "4" -> "填空题"
            "5" -> "名词解释"
            "6" -> "问答题"
            "7" -> "案例分析"
            "8" -> "不定项"
            "10" -> "论述题"
            "20" -> "必背考点"
            else -> type.toString()
        }
    }

    /**
     * 根据tab类型获取笔记类型
     */
    fun getNoteTypeByTabType(tab_type: String): String {
        // Tab type "3" gives "5", "2" gives "3" and everything else gives "1". changeTabKeyToType
        // maps daily_question to "3" and test_center to "2", so this agrees with
        // getNoteTypeByTabKey.
        return if (tab_type == "3") {
            "5"
        } else if (tab_type == "2") {
            "3"
        } else {
            "1"
        }
    }
    /**
     * 根据tabKey获取笔记类型
     */
    fun getNoteTypeByTabKey(tabKey: String): String {
        // Any key other than these two, including chapter and year keys, gives note type "1".
        return if (tabKey == "test_center") {
            "3"
        } else if (tabKey == "daily_question") {
            "5"
        } else {
            "1"
        }
    }

    /**
     * 获取最后选中的tabkey
     */
    fun getCurrentTabTabKey(): String? {
        // The key includes the current app type, so each bank remembers its own last tab. The
        // result is "" when none was saved.
        return MMKV.defaultMMKV().getString("last_tab_tabkey_$currentAppType", "")
    }
    /**
     * 保存最后选中的tabkey
     */
    fun setCurrentTabTabKey(tab_key:String?) {
        // Written under the current app type, so call it after changing banks, not before.
        MMKV.defaultMMKV().set("last_tab_tabkey_$currentAppType",tab_key)
    }


    /**
     * Java-facing accessor that returns the constant above.
     */
    fun getTkCaseStudiesNoSelective(): String {
        return tkCaseStudiesNoSelective
    }


    /**
     * 通过类型名称获取type
     */
    fun getTypeByTypeName(typeName: String): String {
        // The inverse of getTypeNameByType, plus "问答" as a second name for "6". An unknown name is
        // returned unchanged. For example, getTypeByTypeName(getTypeNameByType("7")) gives "7".
        return when (typeName) {
            "问答题" -> "6"
            "判断题" -> "3"
            "单选题" -> "1"
            "填空题" -> "4"
            "多选题" -> "2"
            "案例分析" -> "7"
            "论述题" -> "10"
            "问答" -> "6"
            "名词解释" -> "5"
            "不定项" -> "8"
            "必背考点" -> "20"
            else -> typeName
        }
    }

    //保存已自定义筛选的年限
    fun setHomeSelectYear(year: String?) {
        // Keyed by the current app type at the time of the call.
        MMKV.defaultMMKV().set("home_select_year_$currentAppType", year)
    }
    //保存已自定义筛选的年限
    fun setHomeSelectYear(year: String?,appType:String) {
        // Lets a caller set the year filter for a bank other than the current one.
        MMKV.defaultMMKV().set("home_select_year_$appType", year)
    }

    /**
     * Converts the label to a code before storing it, so MMKV holds codes such as "10", never
     * labels.
     */
    fun setHomeSelectYearStr(yearStr: String?) {
        setHomeSelectYear(getYearByYearString(yearStr))
    }

    /**
     * "全部" and null both map to "". Exclusion labels map to negative codes such as "-3". Unknown
     * labels pass through unchanged. Because "" has no label, storing "全部" and reading
     * homeSelectYearStr back gives "", not "全部".
     */
    fun getYearByYearString(yearStr: String?): String {
        return when (yearStr) {
            null -> ""
            "全部" -> ""
            "近5年" -> "5"
            "近10年" -> "10"
            "近12年" -> "12"
            "近15年" -> "15"
            "近20年" -> "20"
            "近25年" -> "25"
            "排除近3年" -> "-3"
            "排除近5年" -> "-5"
            else -> {
                yearStr
            }
        }
    }


    /**
     * The inverse of getYearByYearString for known codes. "" and unknown codes are returned
     * unchanged.
     */
    fun getYearStringByYear(year: String): String {
        return when (year) {
            "5" -> "近5年"
            "10" -> "近10年"
            "12" -> "近12年"
            "15" -> "近15年"
            "20" -> "近20年"
            "25" -> "近25年"
            "-3" -> "排除近3年"
            "-5" -> "排除近5年"
            else -> {
                year
            }
        }
    }
    /**
     * "0", "1" and "2" have labels. Any other value, including null and "", maps to "全部".
     */
    fun getVodStringByVod(vodId: String?): String {
        return when (vodId) {
            "0" -> {
                "真题视频题"
            }
            "1" -> {
                "病例视频题"
            }
            "2" -> {
                "高频"
            }
            else -> {
                "全部"
            }
        }
    }
    //获取自定义筛选的年限
    fun getHomeSelectYear(): String? {
        // Returns "" when no year filter has been saved for the current bank.
        return MMKV.defaultMMKV().getString("home_select_year_$currentAppType", "")
    }
    //获取自定义筛选的年限
    fun getHomeSelectYear(appType: String): String? {
        // The same read for an explicit app type.
        return MMKV.defaultMMKV().getString("home_select_year_$appType", "")
    }


    //保存更多筛选的视频类型(真题视频0、病例视频1、高频2、全部“”)
    fun setHomeSelectVod(vod: String?,appType:String) {
        // Writes the video filter for the given bank.
        MMKV.defaultMMKV().set("home_select_vod_$appType", vod)
    }

    //保存更多筛选的视频类型(真题视频0、病例视频1、高频2、全部“”)
    fun setHomeSelectVod(vod: String?) {
        // Writes the video filter for the current bank.
        MMKV.defaultMMKV().set("home_select_vod_$currentAppType", vod)
    }
    //重置更多筛选的视频类型
    fun resetHomeSelectVod(appType: String) {
        // Storing "" resets the filter, because getVodStringByVod shows it as "全部" and none of the
        // getHomeSelectIs* checks match it.
        MMKV.defaultMMKV().set("home_select_vod_$appType", "")
    }


    //获取更多筛选的视频类型(真题视频0、病例视频1、高频2、全部“”)
    fun getHomeSelectVod(): String? {
        // Returns "" when the current bank has no video filter stored.
        return MMKV.defaultMMKV().getString("home_select_vod_$currentAppType", "")
    }

    //获取更多筛选的视频类型(真题视频0、病例视频1、高频2、全部“”)
    fun getHomeSelectVod(appType:String): String? {
        // The same read for an explicit bank.
        return MMKV.defaultMMKV().getString("home_select_vod_$appType", "")
    }

    //是否筛选了真题视频题(1是、0否)
    fun getHomeSelectIsVod(tab_key: String): String {
        // Gives "1" only when the current bank's tab_key shows filters and the stored video filter
        // is "0". With filters hidden, the stored value is ignored.
        return if (getHomeShowSelect(currentAppType, tab_key)
            && "0" == getHomeSelectVod()
        ) {
            "1"
        } else {
            "0"
        }
    }

    //是否筛选了病例视频题(1是、0否)
    fun getHomeSelectIsCaseVod(tab_key: String): String {
        // Like getHomeSelectIsVod, but matches video filter "1".
        return if (getHomeShowSelect(currentAppType, tab_key)
            && "1" == getHomeSelectVod()
        ) {
            "1"
        } else {
            "0"
        }
    }
    //是否筛选了高频(1是、0否)
    fun getHomeSelectIsHighVod(tab_key: String): String {
        // Like getHomeSelectIsVod, but matches video filter "2".
        return if (getHomeShowSelect(currentAppType, tab_key)
            && "2" == getHomeSelectVod()
        ) {
            "1"
        } else {
            "0"
        }
    }

    /**
     * Stored per current app type, so each bank keeps its own answer mode.
     */
    fun setAnswerModel(model: String) {
        MMKV.defaultMMKV().set("answer_model_$currentAppType", model)
    }
    /**
     * Returns "0" when nothing is stored. The four is*Model checks below each compare with one of
     * "0" to "3", so any other stored value makes all four false.
     */
    fun getAnswerModel(): String {
        return MMKV.defaultMMKV().getString("answer_model_$currentAppType", "0") ?: "0"
    }
    fun isPracticeMode():Boolean{
        return getAnswerModel()=="0"
    }
    fun isQuickAnswerModel():Boolean{
        return getAnswerModel()=="1"
    }
    fun isSeeAnswerModel():Boolean{
        return getAnswerModel()=="2"
    }
    fun isTestAnswerModel():Boolean{
        return getAnswerModel()=="3"
    }


    /**
     * If any argument is null or empty, the listener gets null synchronously and no request is
     * made. On success, record_str is parsed as OnlineUserAnswerCacheBean. When parsing throws, or
     * the request fails, the listener is not called at all.
     */
    fun getQuestionRecord(appId: String?, appType: String?, userId: String?, tabKey: String?, type: String?, listener: (OnlineUserAnswerCacheBean?) -> Unit): Disposable? {
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType) || StringUtils.isEmpty(userId) || StringUtils.isEmpty(tabKey) || StringUtils.isEmpty(type)) {
            listener.invoke(null)
            return null
        }
        return tiKuLineModel.getQuestionRecord(appId!!, appType!!, userId!!, tabKey!!, type!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null) {
                    try {
                        listener.invoke(GsonUtils.fromJson<OnlineUserAnswerCacheBean>(it.record_str,
                            GsonUtils.getType(OnlineUserAnswerCacheBean::class.java)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, {

            })
    }


    /**
     * 获取题目列表是否需要按顺序答题
     */
    fun getRandomYearOrSubSelectOne(): Boolean {
        // True only when is_complete_questions is exactly "0". A missing cache gives false.
        return "0" == getQuestionTab(currentAppType)?.is_complete_questions
    }

    /**
     * 获取题目列表是否展示年份筛选
     */
    fun getHomeShowSelect(tab: QuestionTab): Boolean {
        // Type "5" always shows the filter. Types "4" and "6" show it only when
        // getRandomYearOrSubSelectOne is false for the current bank. For example, type "4" with
        // is_complete_questions "0" gives false.
        return when {
            (tab.type == "4" || tab.type == "6") && !getRandomYearOrSubSelectOne() -> {
                true
            }
            tab.type == "5" -> {
                true
            }
            else -> {
                false
            }
        }
    }


    /**
     * 根据app_type和tab_key判断是否展示筛选
     */
    fun getHomeShowSelect(app_type:String?,tab_key: String): Boolean {
        // Looks the tab up in app_type's cache, but takes the ordering flag from the current bank.
        // A tab key missing from the cache gives false.
        val tabInfo = getTabByKey(app_type,tab_key) ?: return false
        return when {
            (tabInfo.type == "4" || tabInfo.type == "6") && !getRandomYearOrSubSelectOne() -> {
                true
            }
            tabInfo.type == "5" -> {
                true
            }
            else -> {
                false
            }
        }

    }



    /**
     * 是否支持学校搜索
     */
    fun isSchoolSearch(): Boolean {
        // Only an explicit "1" enables school search.
        return "1" == getQuestionTab(currentAppType)?.school_is_search
    }

    /**
     * The key is "<current app type>_<tabKey>_selectSchoolID". While school search is off, this
     * returns "" even if an id is stored.
     */
    fun getSelectSchoolID(tabKey:String): String {
        return if (TiKuOnLineHelper.isSchoolSearch()) {
            val key=currentAppType+"_"+tabKey+ "_selectSchoolID"
            LogUtils.d("tiku_dev", this, "TiKuOnLineHelper.setSelectSchoolID", "获取", key)
            MMKV.defaultMMKV().getString(key, "") ?: ""
        } else ""
    }
    /**
     * Always writes, even when school search is off, so the id comes back if the flag is later
     * turned on.
     */
    fun setSelectSchoolID(schoolID: String,tabKey:String) {
        val key=currentAppType+"_"+tabKey+ "_selectSchoolID"
        LogUtils.d("tiku_dev", this, "TiKuOnLineHelper.setSelectSchoolID", "存储", key)
        MMKV.defaultMMKV().set(key, schoolID)
    }



    /**
     * 根据tab key获取tab名称
     */
    fun getTabName(key:String): String {
        // Returns the value of the first current-bank tab whose key matches, and "" when none
        // matches or nothing is cached.
        getQuestionTab(currentAppType)?.let {
            it.question_tab?.forEach {tab ->
                if(tab.key==key){
                    return tab.value
                }
            }
        }
        return ""
    }

    /**
     * @param[score] 总分
     * @return 返回对应的分数表
     */
    fun getStatisticsScore(score: Int): Array<String> {
        // Each mark is truncated by toInt. For score 150: 0, 75, 100 (150×0.67 is about 100.5),
        // 135 and 150.
        val halfScore = (score.toFloat() * 0.5f).toInt()
        val twoThirdsScore = (score.toFloat() * 0.67f).toInt()
        val ninetyScore = (score.toFloat() * 0.9f).toInt()
        val fullScore = (score.toFloat() * 1f).toInt()
        return arrayOf("0", "$halfScore", "$twoThirdsScore", "$ninetyScore", "$fullScore")
    }

    /**
     * Uses Arith.round to 0 decimals instead of truncating. For 100.0 the marks are 0, 50, 67, 90
     * and 100.
     */
    fun getHStatisticsScore(score: Double): Array<String> {
        val halfScore = Arith.round(score * 0.5, 0).toInt()
        val twoThirdsScore = Arith.round(score * 0.67, 0).toInt()
        val ninetyScore = Arith.round(score * 0.9, 0).toInt()
        val fullScore = Arith.round(score * 1.0, 0).toInt()
        return arrayOf("0", "$halfScore", "$twoThirdsScore", "$ninetyScore", "$fullScore")
    }

    /**
     * Each file becomes a part named "faqImg[i]". indexOf returns the first match, so a File
     * listed twice gets the earlier index both times. A null or empty list gives an empty list.
     */
    fun fileToMultipartBody(list: List<File>?): List<MultipartBody.Part> {
        val resultList = arrayListOf<MultipartBody.Part>()
        if (list != null && list.size > 0) {
            list.forEach {
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), it)
                val part = MultipartBody.Part.createFormData("faqImg[${list.indexOf(it)}]", it.name,
                    requestFile)
                resultList.add(part)
            }
        }
        return resultList
    }
    /** The same parts built from file paths. */
    @JvmName("fileToMultipartBodyByPath")
    fun fileToMultipartBody(paths: List<String>?): List<MultipartBody.Part> =
        fileToMultipartBody(paths?.map { File(it) })

    /**
     * The same build as fileToMultipartBody, with form field "images[i]".
     */
    fun fileToMultipartBodyForHighClass(list: List<File>?): List<MultipartBody.Part> {
        val resultList = arrayListOf<MultipartBody.Part>()
        if (list != null && list.size > 0) {
            list.forEach {
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), it)
                val part = MultipartBody.Part.createFormData("images[${list.indexOf(it)}]", it.name,
                    requestFile)
                resultList.add(part)
            }
        }
        return resultList
    }

    /**
     * Field "commentImg[i]", with the index taken by indexOf. The path overload converts each path
     * to a File first.
     */
    fun filesToMultipartBodyForComment(files: List<File>?): List<MultipartBody.Part?>? {
        val resultList = arrayListOf<MultipartBody.Part>()
        if (files != null && files.size > 0) {
            files.forEach {
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), it)
                val part = MultipartBody.Part.createFormData("commentImg[${files.indexOf(it)}]",
                    it.name,
                    requestFile)
                resultList.add(part)
            }
        }
        return resultList
    }

    /** The same parts built from file paths. */
    @JvmName("filesToMultipartBodyForCommentByPath")
    fun filesToMultipartBodyForComment(paths: List<String>?): List<MultipartBody.Part?>? =
        filesToMultipartBodyForComment(paths?.map { File(it) })

    /**
     * Every part shares the plain field name "commentImg" with no index.
     */
    fun filesToMultipartBodyForCommentImg(files: List<File>?): List<MultipartBody.Part?>? {
        val resultList = arrayListOf<MultipartBody.Part>()
        if (files != null && files.size > 0) {
            files.forEach {
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), it)
                val part = MultipartBody.Part.createFormData("commentImg", it.name, requestFile)
                resultList.add(part)
            }
        }
        return resultList
    }

    /**
     * Builds the same indexed "commentImg[i]" parts as filesToMultipartBodyForComment.
     */
    fun filesToMultipartBodyForJC(files: List<File>?): List<MultipartBody.Part?>? {
        val resultList = arrayListOf<MultipartBody.Part>()
        if (files != null && files.size > 0) {
            files.forEach {
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), it)
                val part = MultipartBody.Part.createFormData("commentImg[${files.indexOf(it)}]",
                    it.name,
                    requestFile)
                resultList.add(part)
            }
        }
        return resultList
    }

    /**
     * Every part uses the plain field name "imgs" with no index.
     */
    fun filesToMultipartBodyForIdentity(files: List<File>?): List<MultipartBody.Part?>? {
        val resultList = arrayListOf<MultipartBody.Part>()
        if (files != null && files.size > 0) {
            files.forEach {
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), it)
                val part = MultipartBody.Part.createFormData("imgs", it.name, requestFile)
                resultList.add(part)
            }
        }
        return resultList
    }

    /**
     * Uses the loop index, so duplicates still get distinct indexes. The index also prefixes the
     * file name: a second file "a.mp4" is sent as "1a.mp4" in field "video[1]".
     */
    fun filesToMultipartBodyVideo(files: List<File>?): List<MultipartBody.Part?>? {
        val resultList = arrayListOf<MultipartBody.Part>()
        if (files != null && files.size > 0) {
            files.forEachIndexed { index, it ->
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), it)
                val part = MultipartBody.Part.createFormData("video[$index]",
                    "$index${it.name}",
                    requestFile)
                resultList.add(part)
            }
        }
        return resultList
    }

    /**
     * Like filesToMultipartBodyVideo: field "imgs[i]" and file name prefixed with i.
     */
    fun fileToMultipartBodyForImgs(list: List<File>?):  List<MultipartBody.Part>{
        val resultList = arrayListOf<MultipartBody.Part>()
        if (list != null && list.size > 0) {
            list.forEachIndexed {index,it ->
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), it)
                val part = MultipartBody.Part.createFormData("imgs[$index]", "$index${it.name}",
                    requestFile)
                resultList.add(part)
            }
        }
        return resultList
    }

    /**
     * Always returns a one-part list named "avatar". The path is not checked here. OkHttp opens
     * the file only when the body is written.
     */
    fun filesToMultipartBodyForAvatar(filePath: String): List<MultipartBody.Part> {
        val file = File(filePath)
        val resultList = arrayListOf<MultipartBody.Part>()
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("avatar", file.name, requestFile)
        resultList.add(part)
        return resultList
    }

    /**
     * A single part, not a list, in field "exam_capture_img".
     */
    fun filesToMultipartBodyForCapture(file: File): MultipartBody.Part  {
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("exam_capture_img", file.name, requestFile)
        return part
    }

    /**
     * Builds the part from bytes held in memory. The file name is the current time in milliseconds
     * plus ".jpg", and the field is "file[0]".
     */
    fun filesToMultipartBodyForVod(content: ByteArray): MultipartBody.Part {
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), content)
        return MultipartBody.Part.createFormData("file[0]", "${TimeUtil.currentTimeMillis()}.jpg", requestFile)
    }

    /**
     * Every OnLineChapterBean at this level is reset to false before being tested, and other node
     * types are skipped. When a child list reports a direct match, the node holding it is marked
     * too. The return value counts only matches at this level.
     */
    fun setRecordRecursive(list: List<BaseNode>, chapter_id: String, chapter_parent_id: String, tab_type: String): Boolean {
        var hasContinue = false
        list.forEach {
            val chapterBean = it as? OnLineChapterBean ?: return@forEach
            chapterBean.isContinue = false
            // For tab type "5", chapter ids are matched together with the parent id. Other tab
            // types match on chapter_id alone.
            if(tab_type == "5"){
                if (chapterBean.chapter_id == chapter_id && chapterBean.parent_id == chapter_parent_id) {
                    chapterBean.isContinue = true
                    hasContinue = true
                }
            }else{
                if (chapterBean.chapter_id == chapter_id) {
                    chapterBean.isContinue = true
                    hasContinue = true
                }
            }


            if (chapterBean.list?.isNotEmpty() == true) {
                if (setRecordRecursive(chapterBean.list as MutableList<BaseNode>, chapter_id, chapter_parent_id, tab_type)){
                    chapterBean.isContinue = true
                }
            }
        }
        return hasContinue
    }

    /**
     * inJustDecodeBounds reads only the header, so no bitmap is allocated. A file that cannot be
     * decoded leaves outMimeType null, which gives false.
     */
    fun isWebpImg(filePath: String): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        return "image/webp" == options.outMimeType
    }

    /**
     * Throws FileNotFoundException when the file cannot be opened. use closes the stream after the
     * header is read.
     */
    @Throws(FileNotFoundException::class)
    fun isWebpImg(file: File): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }
        return "image/webp" == options.outMimeType
    }



    /**
     * 判断是否需要完善用户信息
     */
    fun isNeedPerfectUserInfo(tabList: List<TiKuOnlineTabInfo>): Boolean {
        // Gathers the union of user_profile keys from the stored Type 2 rows. An empty tabList
        // leaves the set empty, so the result is false. The hash set removes duplicates.
        val userPerfectList = hashSetOf<String>()
        tabList.forEach { info ->
            TiKuOnLineHelper.getUserTiKu().forEach {
                it.user_profile.forEach {
                    if (!userPerfectList.contains(it)) {
                        userPerfectList.add(it)
                    }
                }
            }
        }
        val resultList = arrayListOf<String>()
        // Each required key is added to the result only when its user field is empty. Work time
        // and exam time also count "0" as empty.
        if (userPerfectList.isNotEmpty()) {
            if (userPerfectList.contains("benkeyuanxiao")) {
                if (UserUtils.getUserCollegesName().isNullOrEmpty()) {
                    resultList.add("benkeyuanxiao")
                }
            }
            if (userPerfectList.contains("benkezhuanye")) {
                if (UserUtils.getUserCollegesMajorName().isNullOrEmpty()) {
                    resultList.add("benkezhuanye")
                }
            }
            if (userPerfectList.contains("kaoyanyuanxiao")) {
                if (UserUtils.getUserPostgraduateName().isNullOrEmpty()) {
                    resultList.add("kaoyanyuanxiao")
                }
            }
            if (userPerfectList.contains("kaoyanzhuanye")) {
                if (UserUtils.getUserPostgraduateMajorName().isNullOrEmpty()) {
                    resultList.add("kaoyanzhuanye")
                }
            }
            if (userPerfectList.contains("xueli")) {
                if (UserUtils.getUserXueLiName().isNullOrEmpty()) {
                    resultList.add("xueli")
                }
            }
            if (userPerfectList.contains("gongzuoshijian")) {
                if (UserUtils.getUserWorkTime().isNullOrEmpty() || "0" == UserUtils.getUserWorkTime()) {
                    resultList.add("gongzuoshijian")
                }
            }
            if (userPerfectList.contains("yiyuan")) {
                if (UserUtils.getUserHospital().isNullOrEmpty()) {
                    resultList.add("yiyuan")
                }
            }
            if (userPerfectList.contains("kaoshishijian")) {
                if (UserUtils.getUserPostgraduateTime().isNullOrEmpty() || "0" == UserUtils.getUserPostgraduateTime()) {
                    resultList.add("kaoshishijian")
                }
            }
            if (userPerfectList.contains("gongzuodanwei_yiyuan")) {
                if (UserUtils.getUserWorkUnit().isNullOrEmpty()) {
                    resultList.add("gongzuodanwei_yiyuan")
                }
            }
        }
        // The list is always saved, even when empty, so a stale list from an earlier check is
        // replaced.
        setUserProfileList(resultList)
        return resultList.isNotEmpty()
    }

    /**
     * 设置用户需要完善的信息
     */
    fun setUserProfileList(userProfileList: List<String>) {
        // getUserProfileList reads this key back as a JSON list of strings.
        MMKV.defaultMMKV().set("perfect_user_item_list", userProfileList)
    }

    /**
     * 获取用户需要完善的信息
     */
    fun getUserProfileList(): List<String>? {
        // Returns null when nothing is stored or the content does not parse.
        return if (!StringUtils.isEmpty("perfect_user_item_list")) {
            try {
                return GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(
                    "perfect_user_item_list"),
                    GsonUtils.getListType(String::class.java))
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }


    /**
     * Adds 0.1 to the stored size, so the default 1.0 becomes 1.1.
     */
    fun getFontSize(): Float {
        return getRealFontSize() + 0.1f
    }

    /**
     * The default is 1.0 when nothing is stored. The cast expects a Float to be stored under
     * "fontSize".
     */
    fun getRealFontSize(): Float {
        return SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f) as Float
    }

    /**
     * Falls back to ArouterParams.smallCopySpacing.type3 when no spacing is stored.
     */
    fun getFontSpacing(): Float {
        return SpMMKVUtil.getInstance().decodeFloat("fontSpacing",
            ArouterParams.smallCopySpacing.type3)
    }

    fun setFontSpacing(multiple: Float) {
        SpMMKVUtil.getInstance().encode("fontSpacing", multiple)
    }



    fun setSCQBgType(type: Float) {
        SpMMKVUtil.getInstance().encode("getSCQBgType", type)
    }
    /**
     * Night mode always gives bgType4. By day, a stored bgType4 is replaced with bgType2, so the
     * night background is never used in daytime. The default is bgType2.
     */
    fun getSCQBgType(): Float {
        if (NightModeUtil.isNightMode()) {
            return ArouterParams.smallCopyBg.bgType4
        } else {
            val sCQBgType = SpMMKVUtil.getInstance().decodeFloat("getSCQBgType",
                ArouterParams.smallCopyBg.bgType2)
            return if (sCQBgType == ArouterParams.smallCopyBg.bgType4) {
                ArouterParams.smallCopyBg.bgType2
            } else {
                SpMMKVUtil.getInstance().decodeFloat("getSCQBgType",
                    ArouterParams.smallCopyBg.bgType2)
            }
        }
    }

    /**
     * A fixed list of text lines shown as is.
     */
    private val HIGH_CLASS_TEXT = arrayListOf(
        "盛年不重来，一日难再晨。及时当勉励，岁月不待人。",
        "勤能补拙是良训，一分辛苦一分才。",
        "拼，困难向我们低头；再拼，成功向我们招手。",
        "聪明出于勤奋，天才在于积累。",
        "把握一个今天，胜似两个明天。",
        "辛苦一年，收益一生。",
        "学习时的苦痛是暂时的，未学到的痛苦是终生的。",
        "宁吃百日苦，不留终身憾。",
        "未经一番寒彻骨，焉得梅花扑鼻香",
        "学习不可走马观花，一知半解，要打破砂锅问到底，淘尽黄沙见真金。",
        "学习别学蜻蜓点水，一闪而过；学习要学鹭鸶捕鱼，钻进水里，才有收获。",
        "只要功夫深，就没有过不去的河、翻不过的山。",
        "如果不想做，会找一个借口；如果想做，会找一个方法。",
        "看似不起波澜的日复一日，会突然在某一天让你看到意义。",
        "考前一个月就是冲刺。养兵千日，用兵一时。",
        "模拟的成绩一定不要成为包袱，成为阴影。",
        "越接近考试，往往越要在坚实上下功夫。",
        "这世界上没有不适合学习的人，只是有人没有找到适合自己的学习方法罢了。",
        "永远不要放弃你真正想要的东西，等待虽难，但后悔更甚",
        "往往不是有兴趣才能做好，而是做好了才有兴趣",
        "没有治愈不了的伤，只有不肯包扎的人",
        "每一个不曾起舞的日子，都是对生命的辜负。",
        "纵然伤心，也不要愁眉不展，因为你不知道谁会爱上你的笑容",
        "独处时我们会进入“省电模式“。",
        "真正能给你撑腰的，其实是你脑子里的智慧、内心的笃定，可控的情绪和勇于改变的决心，外界能给你的是有限的，你自己才是无限可能本身。",
        "你若爱，生活哪里都可爱。你若恨，生活哪里都可恨。你若感恩，处处可感恩。你若成长，事事可成长。",
        "这个世界不是有钱人的世界，也不是无钱人的世界，是有心人的世界。",
        "做你自己，因为别人已经有人做了",
        "为中华之崛起而读书",
        "拥有青春的你，可以成为任何你想成为的人",
        "活在当下，珍惜此刻",
        "宁愿跑着追求自己的梦想，也不愿无所事事地等待机会的降临",
        "心有所系，神有所归",
        "真正的自由不是随心所欲，而是自我主宰",
        "长得漂亮是优势，活得漂亮是本事",
        "就连阳光到地球都需要八分钟，你也需要时间，耐心一些，持续修炼",
        "有时人生就像心电图，不要指望它永远都是一帆风顺。如果你脚下的路平顺如直线一般，那么遗憾地告诉你，你可能挂了。",
        "不要抱怨我给你开的中药太苦，俗话说的好：吃得苦中苦，方为人上人",
        "生活有阳光灿烂的日子，也有风雨交加的时刻。",
        "星光不负赶路人。",
        "不管怎么样，明天又是新的一天",
        "疾风知劲草，烈火炼真金",
        "莫愁千里路，自有到来风",
        "心中若有桃花源，何处不是水云间",
        "水到绝处是风景，人到绝境是重生",
        "道阻且长，行则将至",
        "心之所向，素履以往",
        "身如芥子，心藏须弥。",
        "知命不惧，日日自新",
        "一心无累，四季良辰"
    )

    /**
     * Returns the shared mutable list, so any change a caller makes is seen by every later caller.
     */
    fun getHIGH_CLASS_TEXT(): ArrayList<String> {
        return HIGH_CLASS_TEXT
    }

    /**
     * Copying answers is allowed only when the current bank's is_analysis_copy is "1".
     */
    fun getIsAllowAnswerCopy(): Boolean {
        return "1" == getQuestionTab(currentAppType)?.is_analysis_copy
    }

    /**
     * Stored in MMKV so the login screen can refill the field. getLoginPhone returns "" when
     * nothing is stored.
     */
    fun saveLoginPhone(phoneNumber:String){
        MMKV.defaultMMKV().set("sp_temp_phone_num_for_login_input",phoneNumber)
    }
    fun getLoginPhone():String{
       return MMKV.defaultMMKV().getString("sp_temp_phone_num_for_login_input","")?:""
    }

    /**
     * Throws JSONException when result is not valid JSON or has no service_type. Service type "4"
     * is parsed directly as GoodsDetailData. Types "1", "2" and "3" are parsed into a list-shaped
     * bean and rebuilt into GoodsDetailData. Any other type returns null.
     */
    @Throws(JSONException::class)
    fun jsonConvertToGoodDetails(result: String): GoodsDetailData? {
        val jsonObject = JSONObject(result)
        val service_type:String = jsonObject.getString("service_type")

        val gson = Gson()

        if(service_type.equals("4")){
            val data =   gson.fromJson(jsonObject.toString(), GoodsDetailData::class.java)
            data.set_single_good(false)
            return data
        }else{
            val listThree = ArrayList<GoodsThreeItemData>()
            val listTwo = ArrayList<GoodsTwoItemData>()

            when(service_type){
                "1","2"->{
                    // Types "1" and "2" have a flat one_list. It is wrapped in one
                    // GoodsTwoItemData inside one GoodsThreeItemData, with "" for the wrapper
                    // fields, to give the same three-level nesting that checkStock walks.
                    val bean =   gson.fromJson(jsonObject.toString(), TempOneListGoodData::class.java)
                    val listOne = bean.one_list
                    val dataTwo = GoodsTwoItemData("","","","",listOne?: arrayListOf())
                    listTwo?.add(dataTwo)

                    val dataThree = GoodsThreeItemData("","","","",listTwo)
                    listThree?.add(dataThree)

                    val data = GoodsDetailData(
                        bean.cate_label_str?:"",
                        bean.comment_count?:"",
                        bean.comment_list,
                        bean.content_img_url,
                        bean.coupon,
                        bean.discount_range?:"",
                        bean.goods_h5_url,
                        bean.goods_id?:"",
                        bean.goods_name?:"",
                        bean.grounp_rule?: arrayListOf(),
                        bean.grounp_rule_str,
                        bean.img,
                        bean.label_set?: arrayListOf(),
                        listThree,
                        bean.price_discount_range?:"",
                        bean.price_range?:"",
                        bean.recommend_list,
                        bean.sale?:"",
                        bean.service_type?:"",
                        bean.thumb_url?:"", bean.valid_date,
                        bean.valid_time,
                        bean.video?: arrayListOf(),
                        bean.offline_coupons,
                        bean.goods_desc?:"",
                        bean.common_problem,
                        bean.label_imgs,
                        bean.course_parameters,
                        bean.expiration,
                        bean.instructions,
                        bean.hour_num_count,
                        bean.course_catalogue,
                        bean.cate_id,
                        bean.min_url,
                        bean.agreement,
                        bean.agreement_addr,
                        bean.agreement_intro,
                        bean.unlock_top_img_url,
                        bean.is_buy,
                        bean.img_pop_url,
                        bean.detail_url,
                        bean.botton_img_url,
                        bean.qtt_text,
                        bean.comment_label,
                        bean.is_groupon,
                        bean.groupon_price,
                        bean.groupon_end_time,
                        bean.group_lable_img,
                        bean.groupon_person_num,
                        bean.end_time,
                        bean.comment_praise_rate,
                        bean.activity_status,
                        bean.market_id,
                        bean.group_activity_id,
                        bean.recommend_img_url,
                        bean.goods_order ?: arrayListOf(),
                        bean.is_qtt_new,
                        bean.img_proportion,
                        bean.hlight_img,
                        bean.hlight_content,
                        bean.is_pay,
                        bean.unlock_type,
                        bean.unlock_title,
                        bean.unlock_head,
                        bean.unlock_img_url,
                        bean.unlock_url,
                        bean.unlock_h5_url,
                        bean.cate_status,
                        bean.hour_tags,
                        bean.is_big_cate,
                        bean.is_have_live,
                        bean.explain_aliyun_id)

                    if(service_type.equals("1") || service_type.equals("2")){
                        // A good counts as single when its one_list is missing or holds at most
                        // one item.
                        if(bean.one_list==null || bean.one_list.size<=1){
                            data.set_single_good(true)
                        }else{
                            data.set_single_good(false)
                        }
                    }
                    return data
                }

                "3"->{
                    // Each one_list entry becomes a GoodsTwoItemData. A null id becomes "" and a
                    // null two_list becomes an empty list. All entries then sit under one
                    // GoodsThreeItemData.
                    val bean =   gson.fromJson(jsonObject.toString(), TempTwoListGoodData::class.java)

                    var size_one = bean.one_list.size

                    for(i in 0 until size_one){
                        val twoItem = bean.one_list.get(i)

                        val dataTwo = GoodsTwoItemData(twoItem.id?:"",twoItem.name,twoItem.recommend_words,twoItem.img_url,twoItem.two_list?: arrayListOf())
                        listTwo?.add(dataTwo)
                    }

                    val dataThree = GoodsThreeItemData("","","","",listTwo)
                    listThree?.add(dataThree)

                    val data = GoodsDetailData(
                        bean.cate_label_str?:"",
                        bean.comment_count?:"",
                        bean.comment_list,
                        bean.content_img_url,
                        bean.coupon,
                        bean.discount_range?:"",
                        bean.goods_h5_url,
                        bean.goods_id?:"",
                        bean.goods_name?:"",
                        bean.grounp_rule?: arrayListOf(),
                        bean.grounp_rule_str,
                        bean.img,
                        bean.label_set?: arrayListOf(),
                        listThree,
                        bean.price_discount_range?:"",
                        bean.price_range?:"",
                        bean.recommend_list,
                        bean.sale?:"",
                        bean.service_type?:"",
                        bean.thumb_url?:"", bean.valid_date,
                        bean.valid_time,
                        bean.video?: arrayListOf(),
                        bean.offline_coupons,
                        bean.goods_desc?:"",
                        bean.common_problem,
                        bean.label_imgs,
                        bean.course_parameters,
                        bean.expiration,
                        bean.instructions,
                        bean.hour_num_count,
                        bean.course_catalogue,
                        bean.cate_id,
                        bean.min_url,
                        bean.agreement,
                        bean.agreement_addr,
                        bean.agreement_intro,
                        bean.unlock_top_img_url,
                        bean.is_buy,
                        bean.img_pop_url,
                        bean.detail_url,
                        bean.botton_img_url,
                        bean.qtt_text,
                        bean.comment_label,
                        bean.is_groupon,
                        bean.groupon_price,
                        bean.groupon_end_time,
                        bean.group_lable_img,
                        bean.groupon_person_num,
                        bean.end_time,
                        bean.comment_praise_rate,
                        bean.activity_status,
                        bean.market_id,
                        bean.group_activity_id,
                        bean.recommend_img_url,
                        bean.goods_order ?: arrayListOf(),
                        bean.is_qtt_new,
                        bean.img_proportion,
                        bean.hlight_img,
                        bean.hlight_content,
                        bean.is_pay,
                        bean.unlock_type,
                        bean.unlock_title,
                        bean.unlock_head,
                        bean.unlock_img_url,
                        bean.unlock_url,
                        bean.unlock_h5_url,
                        bean.cate_status,
                        bean.hour_tags,
                        bean.is_big_cate,
                        bean.is_have_live,
                        bean.explain_aliyun_id)
                     // Type "3" goods are never marked single, whatever their number of items.
                     data?.set_single_good(false)
                    return data
                }
            }
        }
        return null
    }

    /**
     * Checks only the first item three levels down. It is out of stock when is_count is "1" and
     * count is "0", and then count_alert is shown, or the default text when it is empty. Any
     * exception on the way, such as an empty list, also shows the default text and returns false.
     */
    fun checkStock(goodsDetail: GoodsDetailData):Boolean{
        try {
            val goodsThreeItemData = goodsDetail.one_list.get(0)
            val dataTwo = goodsThreeItemData.two_list.get(0)
            val data = dataTwo.three_list.get(0)
            var isCount = data.is_count.equals("1")
            if (isCount && data.count.equals("0")) {
                if(data.count_alert.isNullOrEmpty())
                    ToastUtils.showShort("库存不足")
                else
                    ToastUtils.showShort(data.count_alert)
                return false
            }else{
                return true
            }
        }catch (e:Exception){
            ToastUtils.showShort("库存不足")
            return false
        }
    }

    /**
     * 根据tabKey获取Type
     */
    fun changeTabKeyToType(tabKey: String): String {
        // The substring checks run first, in order. "disorder_chapter" must come before "chapter"
        // because it contains "chapter". For example, "year_2" gives "5". A key matching nothing
        // gives "4".
        return when{
            tabKey.contains("disorder_chapter") -> "6"
            tabKey.contains("chapter") -> "4"
            tabKey.contains("year") -> "5"
            tabKey.contains("test_center") -> "2"
            else -> {
                when(tabKey){
                    "rand_question" -> "1"
                    "disorder_chapter" -> "6"
                    "chapter" -> "4"
                    "year" -> "5"
                    "test_center" ->"2"
                    "school_chapter" ->"7"
                    "man_machine" ->"8"
                    "daily_question" ->"3"
                    "sheet" -> "100"
                    "course" -> "101"
                    "circle" -> "102"
                    "experience" ->"103"
                    "sheet_test_center" -> "104"
                    "sheet_muster" -> "105"
                    else ->"4"
                }
            }
        }
    }


    /**
     * The key includes the app version code, so every new version starts at the default true,
     * until changeRightsShowStatus stores false.
     */
    fun getRightsIsShow():Boolean{
        val  value =SharedPreferencesUtil.getInstance().getValue(AppUtils.getAppVersionCode().toString()+"showOnce",true)
        return value as Boolean
    }

    fun changeRightsShowStatus(){
        SharedPreferencesUtil.getInstance().putValue(AppUtils.getAppVersionCode().toString()+"showOnce",false)

    }

    /**
     * Saved as JSON per sheet and app type, so each sheet keeps its own last chapter and point.
     */
    fun setTCRecord(sheetId: String,chapterParentId: String?,chapterId: String?,pointId: String,appType:String){
        SpMMKVUtil.getInstance().encode("TCRECORD_${sheetId}_$appType",
            GsonUtils.toJson(TCRecordBean().apply {
                this.chapterId=chapterId
                this.chapterParentId=chapterParentId
                this.pointId=pointId
            }))
    }

    /**
     * Returns null when nothing is stored. Parse errors are not caught here.
     */
    fun getTCRecord(sheetId: String,appType:String):TCRecordBean?{
        val decodeString = SpMMKVUtil.getInstance().decodeString("TCRECORD_${sheetId}_$appType")
        return if (decodeString.isNullOrEmpty())
            null
        else{
            GsonUtils.fromJson(decodeString, GsonUtils.getType(TCRecordBean::class.java))
        }
    }

    fun isMerger():Boolean{
        return Util.getBundleId()=="lorlezo"
    }


    /**
     * Reads is_image_down from the cache of the app type that detailAppType() gives for "".
     */
    fun isCanDownImg():Boolean{
        return "1" == getQuestionTab("".detailAppType())?.is_image_down
    }

    /**
     * Null is stored as "", which getVodLastPlay treats as "no history".
     */
    fun setVodLastPlay(last: LastPlayBean?){
        if (last == null){
            SpMMKVUtil.getInstance().encode("videoPlayHistory", "")
        }else{
            SpMMKVUtil.getInstance().encode("videoPlayHistory", GsonUtils.toJson(last))
        }
    }

    /**
     * Empty content gives null. Parse errors are not caught.
     */
    fun getVodLastPlay():LastPlayBean?{
        val decodeString = SpMMKVUtil.getInstance().decodeString("videoPlayHistory", "")
        if (decodeString.checkNotEmpty()){
            return GsonUtils.fromJson(
                decodeString,
                LastPlayBean::class.java
            )
        }
        return null
    }

    /**
     * Only these three keys count as sheet sources. Every other key gives false.
     */
    fun isFromSheet(tabKey: String):Boolean{
        return when(tabKey){
            "sheet" -> true
            "sheet_muster" -> true
            "man_machine" -> true
            else -> false
        }
    }

    /**
     * These are the same tab types ("4", "5" and "6") that getHomeShowSelect handles.
     */
    fun isBasicTiKuTab(tabType: String?): Boolean {
        return tabType == "4" || tabType == "6" || tabType == "5"
    }


    fun setTCPitch(pitch: Float){
        SpMMKVUtil.getInstance().encode("tc_pitch", pitch)
    }

    /**
     * A stored value is used only inside (0, 5]. Anything else gives 1.
     */
    fun getTCPitch(): Float {
        val decodeFloat = SpMMKVUtil.getInstance().decodeFloat("tc_pitch")
        if (decodeFloat > 0 && decodeFloat <= 5){
            return decodeFloat
        }
        return 1f
    }

    fun setTCSpeed(speed: Float){
        SpMMKVUtil.getInstance().encode("tc_speed_", speed)
    }

    /**
     * Speed has a narrower range, (0, 3]. Anything outside it gives 1.
     */
    fun getTCSpeed(): Float {
        val decodeFloat = SpMMKVUtil.getInstance().decodeFloat("tc_speed_")
        if (decodeFloat > 0 && decodeFloat <= 3){
            return decodeFloat
        }
        return 1f
    }

    /**
     * Stored per big user id as "2" when synced and "1" when not, so the getter can tell these
     * apart from never saved.
     */
    fun saveRDHistorySyn(isSyn:Boolean){
        SpMMKVUtil.getInstance().encode("random_select_syn${UserUtils.getBigUserID()}",if(isSyn) "2" else "1")
    }

    /**
     * Gives "0" when this user has never saved a state, a third value next to "1" and "2".
     */
    fun getRDHistorySyn(): String {
        return SpMMKVUtil.getInstance().decodeString("random_select_syn${UserUtils.getBigUserID()}","0")?:"0"
    }

    /**
     * The stored count string wins when present. Otherwise the boolean key
     * right_answer_remove-<id> gives 1 when true and 0 when false. parseInt throws on a
     * non-numeric count. For example, "3" gives 3, and no count with the flag true gives 1.
     */
    fun getWrongRemoveCount(): Int {
        val spValue = MMKV.defaultMMKV().decodeString("right_answer_remove_count-${UserUtils.getBigUserID()}")
        return if (spValue.isNullOrEmpty()) if (MMKV.defaultMMKV()
                .decodeBool("right_answer_remove-${UserUtils.getBigUserID()}",false)) 1 else 0 else Integer.parseInt(spValue)
    }

    /**
     * The count is stored as a string per big user id, and this takes priority over the boolean
     * key in getWrongRemoveCount.
     */
    fun setWrongRemoveCount(count: String) {
        MMKV.defaultMMKV().encode("right_answer_remove_count-${UserUtils.getBigUserID()}",count)
    }


    /**
     * Stores today's date as yyyy-MM-dd text.
     */
    fun setCloseCommentAD(){
        SpMMKVUtil.getInstance().encode("CLOSE_COMMENT_AD_TIME", TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")))
    }
    /**
     * A plain string comparison with today's date, so the closed state ends on the next calendar
     * day.
     */
    fun isTodayCloseCommentAD():Boolean{
        return SpMMKVUtil.getInstance().decodeString("CLOSE_COMMENT_AD_TIME")==TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
    }

    /**
     * 是否关闭ZT音效
     */
    fun isCloseZTVoice():Boolean{
        // Defaults to false, so the sound stays on until changeZTVoice(true) is called.
        return SpMMKVUtil.getInstance().decodeBool("ZT_VOICE", false)
    }

    /**
     * 修改ZT音效状态
     */
    fun changeZTVoice(isClose: Boolean){
        SpMMKVUtil.getInstance().encode("ZT_VOICE", isClose)
    }

    /**
     * 是否关闭ZT动画
     */
    fun isCloseZTAnimation():Boolean{
        // Defaults to false, so the animation plays until changeZTAnimation(true) is called.
        return SpMMKVUtil.getInstance().decodeBool("ZT_ANIMATION", false)
    }

    /**
     * 修改ZT动画状态
     */
    fun changeZTAnimation(isClose: Boolean){
        SpMMKVUtil.getInstance().encode("ZT_ANIMATION", isClose)
    }


    /**
     * Moves an existing entry to the front instead of adding it twice. No size limit is applied.
     * For example, history [b, a] plus "a" becomes [a, b].
     */
    fun setCircleSearchHistory(content:String,configId:String){
        val historyList = getCircleSearchHistory(configId)
        if (historyList.contains(content)){
            historyList.remove(content)
        }
        historyList.add(0, content)
        SpMMKVUtil.getInstance().encode("circle_search_${configId}", GsonUtils.toJson(historyList))
    }

    /**
     * A missing entry parses to null, and the elvis turns that into an empty list. A parse failure
     * also gives an empty list. Each call returns a new mutable list.
     */
    fun getCircleSearchHistory(configId:String): MutableList<String> {
        return if (StringUtils.isEmpty("circle_search_${configId}")) {
            mutableListOf()
        } else {
            try {
                GsonUtils.fromJson<MutableList<String>>(
                    SpMMKVUtil.getInstance().decodeString("circle_search_${configId}"),
                    GsonUtils.getListType(String::class.java))
            } catch (e: Exception) {
                mutableListOf()
            } ?: mutableListOf()
        }
    }

    /**
     * Removing the key makes getCircleSearchHistory return an empty list.
     */
    fun clearCircleSearchHistory(configId: String){
        SpMMKVUtil.getInstance().removeValueForKey("circle_search_${configId}")
    }

    /**
     * The same move-to-front update as the circle history, stored per app type.
     */
    fun setTKSearchHistory(appType: String,content: String){
        val historyList = getTKSearchHistory(appType)
        if (historyList.contains(content)){
            historyList.remove(content)
        }
        historyList.add(0, content)
        SpMMKVUtil.getInstance().encode("tk_search_${appType}", GsonUtils.toJson(historyList))
    }

    /**
     * Returns a new mutable list per call, empty when nothing is stored or parsing fails.
     */
    fun getTKSearchHistory(appType: String): MutableList<String> {
        return if (StringUtils.isEmpty("tk_search_${appType}")) {
            mutableListOf()
        } else {
            try {
                GsonUtils.fromJson<MutableList<String>>(
                    SpMMKVUtil.getInstance().decodeString("tk_search_${appType}"),
                    GsonUtils.getListType(String::class.java))
            } catch (e: Exception) {
                mutableListOf()
            } ?: mutableListOf()
        }
    }

    fun clearTKSearchHistory(appType: String){
        SpMMKVUtil.getInstance().removeValueForKey("tk_search_${appType}")
    }


    /**
     * A null or empty list removes the key, so getHomeSearchAd then returns null, not an empty
     * list.
     */
    fun setHomeSearchAd(app_type: String,searchAd: List<ItemAdBean>?){
        if (searchAd.isNullOrEmpty()){
            MMKV.defaultMMKV().removeValueForKey("search_ad_${app_type}")
        }else{
            MMKV.defaultMMKV().set("search_ad_${app_type}", searchAd)
        }
    }

    /**
     * Returns null when nothing is stored or parsing fails. Otherwise it returns a new mutable
     * list.
     */
    fun getHomeSearchAd(app_type: String): MutableList<ItemAdBean>? {
        return if (StringUtils.isEmpty("search_ad_${app_type}")) {
            null
        } else {
            try {
                GsonUtils.fromJson<MutableList<ItemAdBean>>(
                    MMKV.defaultMMKV().decodeString("search_ad_${app_type}"),
                    GsonUtils.getListType(ItemAdBean::class.java))
            } catch (e: Exception) {
                null
            }
        }
    }
}
