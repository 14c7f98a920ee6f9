/*
 * Keeps the signed-in user's profile in a lazily loaded EditUserBean cache, backed by a serialized
 * "user_info" object in SharedPreferencesUtil, and mirrors chosen fields into flat preference keys
 * that most getters read. On login, saveLoginInfoGlobal writes the login keys and stores the bean
 * through setUserInfo; changeNowUserInfoForEvent then copies the profile fields and the current
 * sub-app's user id into preferences. Profile edits through updateUserInfo, saveUserInfo or a
 * modifyUserInfo overload end in that same copy step. Logout runs logOut into reset, which blanks
 * the keys, drops the bean, clears the per-user MMKV bucket and moves the user's question banks
 * into the tourist list. Per-user answer records live in an MMKV instance named after the big user
 * id, and exam values live in a separate "exam" instance.
 */
package com.lorlezo.lib_model.util

import android.annotation.SuppressLint
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.bean.linetiku.EditUserBean
import com.lorlezo.lib_model.bean.login.ItemUserData
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.setVisible
import com.lorlezo.lib_model.help.DaKaHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Holds no instance state; every member sits in the companion object Static, so callers reach them
 * through UserUtils or Static.
 */
class UserUtils {

    companion object Static {
        // Property forms of getters below, for callers that read them as values.
        val bigUserID: String @JvmName("bigUserIDValue") get() = getBigUserID()
        val token: String @JvmName("tokenValue") get() = getToken()
        val secret: String @JvmName("secretValue") get() = getSecret()
        val userPhone: String @JvmName("userPhoneValue") get() = getUserPhone()
        val userIcon: String @JvmName("userIconValue") get() = getUserIcon()
        val bigIsOfficial: Boolean @JvmName("bigIsOfficialValue") get() = getBigIsOfficial()
        /**
         * Reading this property runs isLogin(), so when the user is logged out it also opens the
         * login screen.
         */
        val isLogin: Boolean @JvmName("isLoginValue") get() = isLogin()
        val userName: String @JvmName("userNameValue") get() = getUserName()
        val userEmail: String @JvmName("userEmailValue") get() = getUserEmail()
        val userCollegesName: String @JvmName("userCollegesNameValue") get() = getUserCollegesName()
        val userPostgraduateName: String @JvmName("userPostgraduateNameValue") get() = getUserPostgraduateName()

        /**
         * In-memory copy of the stored bean. Null means either not loaded yet or logged out;
         * getUserInfo tries the stored object again on the next call.
         */
        private var userInfo: EditUserBean? = null

        /**
         * Returns true only when the "is_login_700" flag is true and a bean can be loaded.
         * Otherwise it posts the exit picture-in-picture event and opens the login activity before
         * returning false, so use isOnlyLogin for checks that must not navigate.
         */
        fun isLogin(): Boolean {
            return if (SharedPreferencesUtil.getInstance().getValue("is_login_700", false) as Boolean && getUserInfo() != null) {
                true
            } else {
                EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                ARouterUtils.gotoLoginActivity(BaseApplication.context(), null)
                false
            }
        }
        /**
         * 是否已登录，未登录时不跳转登录页
         */
        fun isOnlyLogin(): Boolean {
            // Same two conditions as isLogin, with no event and no navigation.
            return if (SharedPreferencesUtil.getInstance().getValue("is_login_700", false) as Boolean && getUserInfo() != null) {
                true
            } else {
                false
            }
        }

        fun saveLoginInfoGlobal(phone: String, it: EditUserBean) {
            // Dropping the cache before the writes means later reads reload from what this login
            // stores.
            userInfo = null
            SharedPreferencesUtil.getInstance().putValue("user_local_phone", it.mobile_2)
            SharedPreferencesUtil.getInstance().putValue("user_local_phone_aes", it.mobile)
            SharedPreferencesUtil.getInstance().putValue("is_login_700", true)
            // This must come before setUserInfo(it) below, because setUserInfo overwrites the
            // bean's big_user_id with getBigUserID().
            SharedPreferencesUtil.getInstance().putValue("big_user_id", it.big_user_id)
            SharedPreferencesUtil.getInstance().putValue("is_new_user", it.is_new_user)
            SharedPreferencesUtil.getInstance().putValue("is_have_password", it.is_have_password)
            SharedPreferencesUtil.getInstance().putValue("app_id", it.app_id)
            SharedPreferencesUtil.getInstance().putValue("last_app_type",it.app_type)
            if (it.big_user_id.checkNotEmpty()) {
                // The crash-report scene tag is numeric, so the big user id goes through toInt and
                // falls back to "0" when null.
                CrashReport.setUserSceneTag(BaseApplication.context(), (it.big_user_id ?: "0").toInt())
            }
            TiKuOnLineHelper.setWrongRemoveCount(it.is_remove_wrong ?: "")
            // Restarts the usage timer in the "appUseTime" preference file at the moment of login.
            SPUtils.getInstance("appUseTime").put("use_app_start_time_by_user", TimeUtils.getNowMills())
            // The key carries the big user id, so each account keeps its own random-select
            // setting.
            SpMMKVUtil.getInstance().encode("random_select_syn" + it.big_user_id, it.random_range_status)
            setUserInfo(it)
            // True asks for the "modify_user_info_success" event once the current sub-app's user
            // id is found.
            changeNowUserInfoForEvent(true)
        }

        /**
         * 保存用户登录方式
         */
        fun setLoginType(type: String) {
            // Kept in the default MMKV store through SpMMKVUtil, apart from the account keys, so
            // reset leaves it in place.
            SpMMKVUtil.getInstance().encode("user_login_type", type)
        }

        fun getLoginType(): String {
            return SpMMKVUtil.getInstance().decodeString("user_login_type", "") ?: ""
        }

        /**
         * Blanks the login-scoped keys and removes the stored bean. It leaves "is_login_700" and
         * "big_user_id" as they are; logOut clears the first and reset clears the second.
         */
        fun clearLoginInfoGlobal() {
            userInfo = null
            SharedPreferencesUtil.getInstance().putValue("user_local_phone", "")
            SharedPreferencesUtil.getInstance().putValue("is_new_user", "")
            SharedPreferencesUtil.getInstance().putValue("app_id", "")
            SharedPreferencesUtil.getInstance().putValue("last_app_type","")
            setUserInfo(null)
        }

        fun isNewUser(): Boolean {
            // saveLoginInfoGlobal stores the server's is_new_user string, so only "1" counts as
            // new; the "" written by clearLoginInfoGlobal reads as false.
            return SharedPreferencesUtil.getInstance().getValue("is_new_user", "0") as String == "1"
        }

        fun getUserID(): String {
            // Looks up the id for the app id that "".detailAppId() yields, through
            // getUserIDByAppId, so it gives "0" when not logged in or when no sub-app entry
            // matches.
            return getUserIDByAppId("".detailAppId())
        }

        fun getBigUserID(): String {
            // reset writes "" under this key, and emptyWithDefault("0") is applied to what is read
            // back here.
            return SharedPreferencesUtil.getInstance().getValue("big_user_id", "0").toString()
                    .emptyWithDefault("0")
        }

        fun getToken(): String {
            // Reads the token from the bean, not from the "token" preference that
            // changeNowUserInfoForEvent also writes; "0" is passed to emptyWithDefault for the
            // case where no bean is loaded.
            return (getUserInfo()?.token).emptyWithDefault("0")
        }

        fun getSecret(): String {
            // reset writes "0" here, which matches the default used for a missing key.
            return SharedPreferencesUtil.getInstance().getValue("secret", "0").toString()
        }

        fun getUserCollegesName(): String {
            // The school name comes from the bean, while the school id comes from the
            // "colleges_id" preference; changeNowUserInfoForEvent keeps the two in step.
            return getUserInfo()?.colleges_name ?: ""
        }

        fun getUserCollegesId(): String {
            // This and the profile getters that follow read flat keys that
            // changeNowUserInfoForEvent copies from the bean and reset blanks. Keys such as
            // work_department, work_section and work_unit_id are only cleared in this file, never
            // filled.
            return SharedPreferencesUtil.getInstance().getValue("colleges_id", "").toString()
        }

        fun getUserCollegesMajorID(): String {
            return SharedPreferencesUtil.getInstance().getValue("major_id", "").toString()
        }

        fun getUserCollegesMajorName(): String {
            return SharedPreferencesUtil.getInstance().getValue("major_name", "").toString()
        }

        fun getUserPostgraduateId(): String {

            // "postgraduate_id" is copied from the bean's postgraduate_id field.
            return SharedPreferencesUtil.getInstance().getValue("postgraduate_id", "").toString()
        }

        fun getUserPostgraduateName(): String {
            return SharedPreferencesUtil.getInstance().getValue("postgraduate_name", "").toString()
        }

        fun getUserPostgraduateMajorID(): String {
            return SharedPreferencesUtil.getInstance()
                .getValue("postgraduate_major_id", "").toString()
        }

        fun getUserPostgraduateMajorName(): String {
            return SharedPreferencesUtil.getInstance().getValue("postgraduate_major_name", "")
                .toString()
        }

        fun getUserXueLiName(): String {
            // This key holds the bean's education field, copied there by
            // changeNowUserInfoForEvent.
            return SharedPreferencesUtil.getInstance()
                .getValue("postgraduate_xueli_name", "").toString()
        }

        fun getUserWorkTime(): String {
            // Holds the bean's work_time field. getUserWorkHours reads this same key.
            return SharedPreferencesUtil.getInstance().getValue("work_time", "").toString()

        }

        fun getUserWorkTimeId(): String {
            // reset does not blank "work_time_id", so this value outlives logout;
            // getuserWorkHoursID reads the same key.
            return SharedPreferencesUtil.getInstance().getValue("work_time_id", "").toString()

        }

        fun getUserWorkDepartment(): String {
            return SharedPreferencesUtil.getInstance().getValue("work_department", "").toString()

        }

        fun getuserWorkDepartmentID(): String {
            return SharedPreferencesUtil.getInstance().getValue("work_department_id", "").toString()

        }

        fun getUserWorkSection(): String {
            return SharedPreferencesUtil.getInstance().getValue("work_section", "").toString()

        }

        fun getuserWorkSectionID(): String {
            return SharedPreferencesUtil.getInstance().getValue("work_section_id", "").toString()


        }

        fun getUserWorkHours(): String {
            // Same key as getUserWorkTime, so the two always return the same value.
            return SharedPreferencesUtil.getInstance().getValue("work_time", "").toString()

        }

        fun getuserWorkHoursID(): String {
            // Same key as getUserWorkTimeId.
            return SharedPreferencesUtil.getInstance().getValue("work_time_id", "").toString()
        }


        fun getUserWorkUnit(): String {
            // changeNowUserInfoForEvent fills this key from the bean's work_unit_hospital field.
            return SharedPreferencesUtil.getInstance().getValue("work_unit", "").toString()

        }

        fun getUserWorkUnitID(): String {
            return SharedPreferencesUtil.getInstance().getValue("work_unit_id", "").toString()

        }

        //获取所属学校的名字
        fun getUserSchoolName(): String {
            // This key is only blanked, in reset; this file never fills it.
            return SharedPreferencesUtil.getInstance().getValue("postgraduate_school_name", "")
                .toString()
        }

        fun getUserPhone(): String {
            // Filled from the bean's mobile_2 at login and reset to "" by clearLoginInfoGlobal.
            return SharedPreferencesUtil.getInstance().getValue("user_local_phone", "").toString()
        }

        fun getUserEmail(): String {
            // Reads the bean's email, which updateUserInfo and the modifyUserInfo success paths
            // refresh.
            return UserUtils.getUserInfo()?.email ?: ""
        }

        fun setUserEmail(email:String?){
            SharedPreferencesUtil.getInstance().putValue("user_local_emali", email)
        }

        fun getUserPhoneTemp(): String {
            // Masks the stored phone as its first three characters, four asterisks and its last
            // four characters; for example "13812345678" becomes "138****5678". An empty phone
            // gives "".
            val userPhone = UserUtils.getUserPhone()
            return if (userPhone.length > 0) {
                (userPhone.substring(0, 3)) + "****" + userPhone.substring(
                    userPhone.length - 4,
                    userPhone.length
                )
            } else {
                ""
            }
        }

        fun getUserPhoneAes(): String {
            // Holds the bean's mobile field from login, stored apart from the plain phone key.
            return SharedPreferencesUtil.getInstance().getValue("user_local_phone_aes", "")
                .toString()
        }

        fun getUserLastAppType(): String {
            return SharedPreferencesUtil.getInstance().getValue("last_app_type", "").toString()
        }

        fun getUserLastAppId(): String {
            return SharedPreferencesUtil.getInstance().getValue("app_id", "").toString()
        }

        fun isEdit(): Boolean {
            // Holds the bean's is_edit string, so only "1" is true; the "" written by reset reads
            // as false.
            return SharedPreferencesUtil.getInstance().getValue("is_edit", "0").toString() == "1"
        }

        fun getUserPostgraduateTime(): String {
            // "postgraduate_date" holds the bean's test_time field; getUserPostgraduateDateDown
            // reads the same key.
            return SharedPreferencesUtil.getInstance().getValue("postgraduate_date", "").toString()
        }

        fun getUserName(): String {
            return SharedPreferencesUtil.getInstance().getValue("nickname", "").toString()
        }

        fun getUserIcon(): String {
            return SharedPreferencesUtil.getInstance().getValue("avatar", "").toString()
        }

        fun getUserHospital(): String {
            // Taken from the bean, not from the "hospital" preference, so it is "" whenever no
            // bean is loaded.
            return getUserInfo()?.hospital ?: ""
        }

        fun getWorkHospital(): String {
            return SharedPreferencesUtil.getInstance().getValue("work_hospital", "").toString()

        }

        /**
         * identityType "1" shows collegesName and "2" shows hospital. Any other type, or a null
         * name for the chosen type, leaves mView untouched rather than hiding it.
         */
        fun getPersonDesc(hospital: String?, collegesName: String?, identityType: String?, mView: TextView) {
            val resultStr = when (identityType) {
                "1" -> collegesName
                "2" -> hospital
                else -> null
            }
            if (resultStr != null) {
                mView.setVisible(true, resultStr)
            }
        }

        /**
         * 获取大号是否是官方
         */
        fun getIsOfficialStr(): String {
            // Returns the big account's raw official code, or "0" when no bean is loaded.
            return getUserInfo()?.is_official ?: "0"
        }

        fun getIsOfficialByType(officialType:String?):Boolean{
            // Codes "1", "2" and "3" count as official; null, empty or any other code gives false.
            // getOfficialName gives a label for the same three codes.
            if (officialType.isNullOrEmpty())return false
            return when(officialType){
                "1" ->{
                    true
                }
                "2" ->{
                    true
                }
                "3" -> {
                    true
                }
                else -> {
                    false
                }
            }
        }

        fun getIsOfficialLager(officialType:String?):Boolean{
            // Only code "1" passes; "2" and "3", which getIsOfficialByType accepts, give false
            // here.
            if (officialType.isNullOrEmpty())return false
            return when(officialType){
                "1" ->{
                    true
                }
                else -> {
                    false
                }
            }
        }

        fun getOfficialName(officialType: String?): String? {
            // Returns a display label for codes "1", "2" and "3"; null, empty or other codes give
            // null, so callers must handle a missing label.
            if (officialType.isNullOrEmpty())return null
            return when(officialType){
                "1" ->{
                    "官方账号"
                }
                "2" ->{
                    "答疑学长"
                }
                "3" -> {
                    "答疑学姐"
                }
                else -> {
                    null
                }
            }
        }
        /**
         * 获取子应用是否是官方
         */
        fun getIsOfficial(appId: String): Boolean {
            // Scans the bean's sub-app list for an entry whose app_id matches. The entry's own
            // official flag wins over the flag in its info, and only "1" counts. A matching entry
            // whose flags are both null does not end the loop, so a later entry with the same
            // app_id can still decide; no deciding entry gives false.
            val list = getUserInfo()?.list ?: ArrayList()
            list.forEach {
                if (it.app_id == appId) {
                    if (it.is_official() != null) {
                        return it.is_official() == "1"
                    } else if (it.info?.is_official() != null) {
                        return it.info?.is_official() == "1"
                    }
                }
            }
            return false
        }

        /**
         * 获取大号是是否是官方
         */
        fun getBigIsOfficial(): Boolean {
            // Compares the bean's field directly, so no bean gives false.
            return getUserInfo()?.is_official == "1"
        }

        /**
         * 获取是否是代理
         */
        fun getIsAgent(): Boolean {
            // The agent flag must be exactly "1"; no bean gives false.
            return getUserInfo()?.is_agent == "1"
        }
        /**
         * 邀请好友是否是代理
         */
        fun getIsInviteFriendsAgent(): Boolean {
            return getUserInfo()?.is_invite_agent == "1"
        }

        fun getUserPhoneDesc(): String {
            // Returns the bean's mobile_desc text, or "" without a bean.
            return getUserInfo()?.mobile_desc ?: ""
        }

        /**
         * The sign-out steps run only inside the callback passed to
         * DaKaHelper.recordUserStudyTimeForLoginOut, started on the UI thread; reset receives
         * success, so the "ONLINE_REFRESH_TAB" event is not posted on this path.
         */
        fun logOut(success: () -> Unit) {
            ViewUtils.runOnUiThread {
                DaKaHelper.recordUserStudyTimeForLoginOut {
                    EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                    // Clearing the flag makes isLogin and isOnlyLogin report false even before
                    // reset removes the bean.
                    SharedPreferencesUtil.getInstance().putValue("is_login_700", false)
                    JPushUtils.clearAlias(BaseApplication.context())
                    MobclickAgent.onProfileSignOff()
                    reset(success)
                }
            }
        }

        fun getUserPostgraduateDateDown(): String {
            // Same key as getUserPostgraduateTime.
            return SharedPreferencesUtil.getInstance().getValue("postgraduate_date", "").toString()
        }

        /**
         * 切换用户
         */
        fun changeNowUserInfo(appType: String) {
            // Copies the cached bean into preferences, with the change event, and then logs the
            // user id that results.
            changeNowUserInfoForEvent(true)
            LogUtils.d("devuser", "UserUtils.changeNowUserInfo", "切换用户", "userId", getUserID())
        }

        /**
         * Loads the cache lazily from "user_info". A stored object of another type yields null,
         * and any exception is printed and leaves the cache null, so every later call tries the
         * read again.
         */
        fun getUserInfo(): EditUserBean? {
            if (userInfo == null) {
                try {
                    val any = SharedPreferencesUtil.getInstance().getObject("user_info")
                    userInfo = if (any is EditUserBean) any else null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return userInfo
        }

        fun updateUserInfo(userInfo: EditUserBean) {
            // Copies only identity, school, department, major, hospital and email from the
            // incoming bean into the cached one, so token, list and the other fields are kept.
            getUserInfo()?.let {
                it.identity_type = userInfo.identity_type
                it.examine_edit = userInfo.examine_edit
                it.hospital = userInfo.hospital
                it.is_examine = userInfo.is_examine
                it.colleges_name = userInfo.colleges_name
                it.colleges_id = userInfo.colleges_id
                it.colleges_type = userInfo.colleges_type
                it.department_id = userInfo.department_id
                it.department_name = userInfo.department_name
                it.major_id = userInfo.major_id
                it.major_name = userInfo.major_name
                it.email = userInfo.email
            }
            // If no bean was loaded, this passes null, which removes the stored object, and the
            // copy step below then does nothing.
            setUserInfo(getUserInfo())
            changeNowUserInfoForEvent(false)
        }

        /**
         * 更新本地保存的信息 after an identity authentication: the department, identity type and
         * hospital, and the school and major when [isCollege].
         */
        fun saveUserInfo(collegesName: String, collegesId: String, collegesType: String, majorId: String,
                         majorName: String, departmentName: String, departmentId: String,
                         identityType: String, hospital: String, isCollege: Boolean) {
            // isCollege decides whether the school and major fields change; for example, with
            // isCollege false only department, identity type and hospital are updated.
            getUserInfo()?.let {
                if (isCollege) {
                    it.colleges_name = collegesName
                    it.colleges_id = collegesId
                    it.colleges_type = collegesType
                    it.major_id = majorId
                    it.major_name = majorName
                }
                it.department_name = departmentName
                it.department_id = departmentId
                it.identity_type = identityType
                it.hospital = hospital
            }
            // With no cached bean this removes "user_info", as in updateUserInfo.
            setUserInfo(getUserInfo())
            changeNowUserInfoForEvent(false)
        }

        /**
         * Changes the passed bean itself, setting its big_user_id to the current "big_user_id"
         * preference, so the stored id follows that key. Null deletes the stored object and
         * empties the cache.
         */
        fun setUserInfo(bean: EditUserBean?) {
            if (bean != null) {
                bean.big_user_id = getBigUserID()
                SharedPreferencesUtil.getInstance().putObject("user_info", bean)
                userInfo = bean
            } else {
                LogUtils.d("devuser", UserUtils, "UserUtils.setUserInfo", "删除userInfo")
                SharedPreferencesUtil.getInstance().remove("user_info")
                userInfo = null
            }
        }

        fun getChapterRecord(tab_type: String, appType: String): OnlineUserAnswerCacheBean? {
            // Reads from the current account's bucket, keyed by app type and tab; for example
            // appType "3" and tab_type "1" give "user_record_3_1".
            val mmkv = getUserBucketMMKV(getBigUserID())
            val key = "user_record_" + appType + "_" + tab_type
            var record: OnlineUserAnswerCacheBean? = null
            if (!StringUtils.isEmpty(key)) {
                try {
                    // A missing key or JSON that cannot be parsed ends with null, because the
                    // exception is swallowed.
                    record = GsonUtils.fromJson(mmkv.decodeString(key), OnlineUserAnswerCacheBean::class.java)
                } catch (e: Exception) {
                }
            }
            return record
        }

        fun setChapterRecord(tab_type: String, appType: String, record: OnlineUserAnswerCacheBean) {
            val mmkv = getUserBucketMMKV(getBigUserID())
            val key = "user_record_" + appType + "_" + tab_type
            // Writes through the set extension on MMKV, under the same key and bucket that
            // getChapterRecord reads.
            mmkv.set(key, record)
        }

        /**
         * One MMKV instance per account, for example "user_1024" for big user id "1024"; reset
         * clears the instance of the id that was logged in.
         */
        fun getUserBucketMMKV(big_user_id:String):MMKV{
            return MMKV.mmkvWithID("user_${big_user_id}")
        }

        fun saveExamToken(examToken: String) {
            // The exam values share the "exam" MMKV instance, which reset does not clear, so they
            // stay after logout.
            MMKV.mmkvWithID("exam")?.apply {
                encode("exam_token", examToken)
            }
        }

        fun getExamToken(): String? {
            return MMKV.mmkvWithID("exam")?.decodeString("exam_token", "")
        }

        /**
         * The value stored is the hospital id, passed in under the name examToken.
         */
        fun saveExamHospitalId(examToken: String) {
            MMKV.mmkvWithID("exam")?.apply {
                encode("exam_hospital_id", examToken)
            }
        }

        fun getExamHospitalId(): String? {
            return MMKV.mmkvWithID("exam")?.decodeString("exam_hospital_id", "")
        }

        /**
         * When is_examine is "0", the type comes from the filled fields: a school name without a
         * hospital gives "1", otherwise the result stays "2". For any other is_examine,
         * identity_type is used, with null giving "2". For example, is_examine "1" and
         * identity_type null give "2".
         */
        fun getFinalIdentityType(identity_type: String?, is_examine: String?, colleges_name: String?,
                                 hospital: String?): String {
            var tempIdentityType = identity_type
            if (tempIdentityType == null) {
                tempIdentityType = "2"
            }
            var type = "2"
            if (is_examine == "0") {
                when {
                    colleges_name.checkNotEmpty() && hospital.checkEmpty() -> {
                        //学校
                        type = "1"
                    }
                    colleges_name.checkEmpty() && hospital.checkNotEmpty() -> {
                        //医院
                        type = "2"
                    }
                }
            } else {
                type = tempIdentityType
            }
            return type
        }

        fun getUserIDByAppId(app_id: String): String {
            // Uses the silent login check, so asking for an id never opens the login screen.
            if (isOnlyLogin()){
                getUserInfo()?.let {
                    val listData:List<ItemUserData> = it.list ?: ArrayList()
                    // Only the first entry with the matching app_id is used. Its own user_id wins
                    // unless checkNullOrEmptyReturn0 turns it into "0"; then info.user_id is
                    // tried, and the chosen value goes through checkNullOrEmptyReturn0 again. No
                    // match gives "0".
                    return listData.asSequence()
                            .filter { subApp -> subApp.app_id == app_id }
                            .map { data ->
                                when {
                                    data.user_id.checkNullOrEmptyReturn0() != "0" -> data.user_id
                                    data.info?.user_id.checkNullOrEmptyReturn0()!="0" -> data.info?.user_id ?: ""
                                    else -> ""
                                }.checkNullOrEmptyReturn0()
                            }.firstOrNull() ?: "0"
                }
            }
            return "0"
        }

        /**
         * Copies the bean's fields into the flat keys, then stores the user id of the sub-app
         * matching TiKuOnLineHelper.currentAppId. When no entry yields an id, "user_id" keeps its
         * previous value and no event is posted.
         */
        fun changeNowUserInfoForEvent(sendEvent: Boolean) {
            getUserInfo()?.let {
                SharedPreferencesUtil.getInstance().putValue("password", it.password)
                SharedPreferencesUtil.getInstance().putValue("nickname", it.nickname)
                SharedPreferencesUtil.getInstance().putValue("avatar", it.avatar)
                SharedPreferencesUtil.getInstance().putValue("is_edit", it.is_edit)
                SharedPreferencesUtil.getInstance().putValue("uuid", it.uuid)
                SharedPreferencesUtil.getInstance().putValue("colleges_id", it.colleges_id)
                SharedPreferencesUtil.getInstance().putValue("colleges_name", it.colleges_name)
                SharedPreferencesUtil.getInstance().putValue("colleges_type", it.colleges_type)
                SharedPreferencesUtil.getInstance().putValue("major_id", it.major_id)
                SharedPreferencesUtil.getInstance().putValue("major_name", it.major_name)
                // Some keys hold fields with other names: "postgraduate_date" gets test_time,
                // "postgraduate_xueli_name" gets education and "work_unit" gets
                // work_unit_hospital.
                SharedPreferencesUtil.getInstance().putValue("postgraduate_date", it.test_time)
                SharedPreferencesUtil.getInstance().putValue("postgraduate_id", it.postgraduate_id)
                SharedPreferencesUtil.getInstance().putValue("postgraduate_major_id", it.postgraduate_major_id)
                SharedPreferencesUtil.getInstance().putValue("postgraduate_major_name", it.postgraduate_major_name)
                SharedPreferencesUtil.getInstance().putValue("postgraduate_name", it.postgraduate_name)
                SharedPreferencesUtil.getInstance().putValue("work_time", it.work_time)
                SharedPreferencesUtil.getInstance().putValue("postgraduate_xueli_name", it.education)
                SharedPreferencesUtil.getInstance().putValue("hospital", it.hospital)
                SharedPreferencesUtil.getInstance().putValue("work_unit", it.work_unit_hospital)
                SharedPreferencesUtil.getInstance().putValue("is_official", it.is_official)
                SharedPreferencesUtil.getInstance().putValue("token", it.token)
                CrashReport.setUserId(it.big_user_id)
                // Runs after the new values are written, so what SharePreferencesUserUtil resets
                // follows the fresh profile.
                SharePreferencesUserUtil.getInstance().reset()
                val listData:List<ItemUserData> = it.list ?: ArrayList()
                listData.forEach { it1 ->
                    if (it1.app_id==TiKuOnLineHelper.currentAppId){
                        // The same choice as in getUserIDByAppId: the entry's own user_id first,
                        // then info.user_id, then "".
                        val tempUserId = when {
                            it1.user_id.checkNullOrEmptyReturn0() != "0" ->  it1.user_id
                            it1.info?.user_id.checkNullOrEmptyReturn0() != "0" -> it1.info?.user_id ?: ""
                            else -> ""
                        }
                        if (tempUserId.checkNotEmpty()){
                            SharedPreferencesUtil.getInstance().putValue("user_id", tempUserId)
                            if (sendEvent) {
                                EventBus.getDefault().post("modify_user_info_success")
                            }
                            // Returns from the whole function at the first entry that gives an id,
                            // so later entries with the same app_id are never looked at.
                            return
                        }
                    }
                }
            }
        }

        /**
         * Wipes the account's preferences, cache and MMKV bucket. It does not clear
         * "is_login_700"; logOut does that before calling it.
         */
        fun reset(success: (() -> Unit)?) {
            // The id is read before "big_user_id" is blanked below, so the right MMKV bucket gets
            // cleared.
            val bigUserId = getBigUserID()
            SharedPreferencesUtil.getInstance().putValue("user_id", "")
            SharedPreferencesUtil.getInstance().putValue("big_user_id", "")
            CrashReport.setUserSceneTag(BaseApplication.context(), 0)
            // Token and secret go back to "0", matching the default values their getters use.
            SharedPreferencesUtil.getInstance().putValue("token", "0")
            SharedPreferencesUtil.getInstance().putValue("secret", "0")
            SharedPreferencesUtil.getInstance().putValue("colleges_type", "")
            SharedPreferencesUtil.getInstance().putValue("colleges_name", "")
            SharedPreferencesUtil.getInstance().putValue("colleges_id", "")
            SharedPreferencesUtil.getInstance().putValue("major_id", "")
            SharedPreferencesUtil.getInstance().putValue("major_name", "")
            SharedPreferencesUtil.getInstance().putValue("postgraduate_id", "")
            SharedPreferencesUtil.getInstance().putValue("postgraduate_name", "")
            SharedPreferencesUtil.getInstance().putValue("postgraduate_major_id", "")
            SharedPreferencesUtil.getInstance().putValue("postgraduate_major_name", "")
            SharedPreferencesUtil.getInstance().putValue("is_edit", "")
            SharedPreferencesUtil.getInstance().putValue("postgraduate_date", "")
            SharedPreferencesUtil.getInstance().putValue("nickname", "")
            SharedPreferencesUtil.getInstance().putValue("avatar", "")
            SharedPreferencesUtil.getInstance().putValue("postgraduate_xueli_name", "")
            SharedPreferencesUtil.getInstance().putValue("work_time", "")
            SharedPreferencesUtil.getInstance().putValue("postgraduate_school_name", "")
            SharedPreferencesUtil.getInstance().putValue("hospital", "")
            SharedPreferencesUtil.getInstance().putValue("work_department", "")
            SharedPreferencesUtil.getInstance().putValue("work_department_id", "")
            SharedPreferencesUtil.getInstance().putValue("work_section", "")
            SharedPreferencesUtil.getInstance().putValue("work_section_id", "")
            SharedPreferencesUtil.getInstance().putValue("work_unit", "")
            SharedPreferencesUtil.getInstance().putValue("work_unit_id", "")
            SharedPreferencesUtil.getInstance().putValue("last_app_type","")
            SharedPreferencesUtil.getInstance().putValue("work_hospital", "")
            SharedPreferencesUtil.getInstance().putValue("password", "")
            SharedPreferencesUtil.getInstance().putValue("uuid", "")
            setUserInfo(null)
            getUserBucketMMKV(bigUserId).clearAll()
            CrashReport.setUserId("0")
            clearLoginInfoGlobal()
            // The tourist banks are filled from the user's banks, with type set to 1, only when
            // the tourist list is empty, so an existing tourist list is kept; the user's banks are
            // then deleted.
            if (TiKuOnLineHelper.touristsTiKu.isNullOrEmpty()) {
                val userTiKu = TiKuOnLineHelper.userTiKu
                userTiKu.forEach { it.type = 1 }
                TiKuOnLineHelper.touristsTiKu = userTiKu
            }
            TiKuOnLineHelper.deleteUserTiKu()
            // A given callback replaces the "ONLINE_REFRESH_TAB" event, so the two never both
            // happen.
            if (success != null) success() else EventBus.getDefault().post("ONLINE_REFRESH_TAB")
        }


        /**
         * Every profile field defaults to its stored value, so callers pass only what changes;
         * icon, userName and sex default to "", test_time to "0" and email to "". The request runs
         * on the io scheduler and its result on the main thread, and the returned Disposable lets
         * the caller cancel it.
         */
        @SuppressLint("CheckResult")
        fun modifyUserInfo(icon: String = "",
                           userName: String = "",
                           sex: String = "",
                           collegesId: String = getUserCollegesId(),
                           collegesName: String = getUserCollegesName(),
                           collegesMajorID: String = getUserCollegesMajorID(),
                           collegesMajorName: String = getUserCollegesMajorName(),
                           postgraduateId: String = getUserPostgraduateId(),
                           postgraduateName: String = getUserPostgraduateName(),
                           postgraduateTime: String = getUserPostgraduateTime(),
                           tiKuType: String = TiKuOnLineHelper.currentAppType ?: "",
                           postgraduateMajorID: String = getUserPostgraduateMajorID(),
                           postgraduateMajorName: String = getUserPostgraduateMajorName(),
                           xueLiName: String = getUserXueLiName(),
                           workTime: String = getUserWorkTime(),
                           workUnitID: String = getUserWorkUnitID(),
                           workUnit: String = getUserWorkUnit(),
                           workDepartmentID: String = getuserWorkDepartmentID(),
                           workDepartment: String = getUserWorkDepartment(),
                           workSectionID: String = getuserWorkSectionID(),
                           workSection: String = getUserWorkSection(),
                           workTimeId: String = getUserWorkTimeId(),
                           hospital: String = getUserHospital(),
                           work_hospital: String = getWorkHospital(),
                           test_time: String = "0",
                           emmail: String = ""): Disposable {
            return AllModelSingleton.getTKUserModel().editUserInfo(icon, userName, sex, collegesId, collegesName, collegesMajorID, collegesMajorName, postgraduateId, postgraduateName, postgraduateTime, tiKuType, postgraduateMajorID, postgraduateMajorName, xueLiName, workTime, workUnitID, workUnit, workDepartmentID, workDepartment, workSectionID, workSection, workTimeId, workTime, hospital, work_hospital, test_time, emmail).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Inside apply, it is the server's bean and this is the cached bean, so
                        // the cached sub-app list moves onto the new bean before it replaces the
                        // cache; with no cached bean the server's list is kept.
                        getUserInfo()?.apply { it.list = this.list }
                        setUserInfo(it)
                        changeNowUserInfo(TiKuOnLineHelper.currentAppType ?: "")
                        LogUtils.d("---------上传头像完成11------>")
                    }, {
                        // Any error shows the same fixed toast, whatever its cause.
                        ToastUtils.showShort("网络超时，请检查网络连接")
                    })

        }

        /**
         * Unlike the overload above, icon and email default to the stored avatar and email, and
         * the outcome goes to success: true after the new bean is stored and copied into
         * preferences, false after the error toast.
         */
        @SuppressLint("CheckResult")
        fun modifyUserInfo(icon: String = getUserIcon(),
                           userName: String = "",
                           sex: String = "",
                           collegesId: String = getUserCollegesId(),
                           collegesName: String = getUserCollegesName(),
                           collegesMajorID: String = getUserCollegesMajorID(),
                           collegesMajorName: String = getUserCollegesMajorName(),
                           postgraduateId: String = getUserPostgraduateId(),
                           postgraduateName: String = getUserPostgraduateName(),
                           postgraduateTime: String = getUserPostgraduateTime(),
                           tiKuType: String = TiKuOnLineHelper.currentAppType ?: "",
                           postgraduateMajorID: String = getUserPostgraduateMajorID(),
                           postgraduateMajorName: String = getUserPostgraduateMajorName(),
                           xueLiName: String = getUserXueLiName(),
                           workTime: String = getUserWorkTime(),
                           workUnitID: String = getUserWorkUnitID(),
                           workUnit: String = getUserWorkUnit(),
                           workDepartmentID: String = getuserWorkDepartmentID(),
                           workDepartment: String = getUserWorkDepartment(),
                           workSectionID: String = getuserWorkSectionID(),
                           workSection: String = getUserWorkSection(),
                           workTimeId: String = getUserWorkTimeId(),
                           hospital: String = getUserHospital(),
                           work_hospital: String = getWorkHospital(),
                           test_time: String = "0",
                           email: String = getUserEmail(),
                           success: (Boolean) -> Unit): Disposable {
            return AllModelSingleton.getTKUserModel().editUserInfo(icon,
                    userName,
                    sex,
                    collegesId,
                    collegesName,
                    collegesMajorID,
                    collegesMajorName,
                    postgraduateId,
                    postgraduateName,
                    postgraduateTime,
                    TiKuOnLineHelper.currentAppType ?: "",
                    postgraduateMajorID,
                    postgraduateMajorName,
                    xueLiName,
                    workTime,
                    workUnitID,
                    workUnit,
                    workDepartmentID,
                    workDepartment,
                    workSectionID,
                    workSection,
                    workTimeId,
                    workTime,
                    hospital,
                    work_hospital,
                    test_time,
                    email).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        getUserInfo()?.apply { it.list = this.list }
                        setUserInfo(it)
                        changeNowUserInfo(TiKuOnLineHelper.currentAppType ?: "")
                        success(true)
                    }, {
                        // The toast text comes from WebManager.setThrowable, so each kind of error
                        // can show its own message.
                        ToastUtils.showShort(WebManager.setThrowable(it))
                        success(false)
                    })
        }

        /**
         * The new-user form: avatar, nickname and school or hospital in one request.
         */
        fun modifyUserInfo(avatar: String, nickname: String, collegesId: String, collegesName: String,
                           hospital: String, success: (Boolean) -> Unit): Disposable {
            // Named arguments pick the callback overload; every other field falls back to its
            // default, so the stored email and profile values are sent unchanged.
            return modifyUserInfo(icon = avatar, userName = nickname, collegesId = collegesId,
                    collegesName = collegesName, hospital = hospital, success = success)
        }
    }
}
