/*
 * Hands out Gson ExclusionStrategy instances, one accessor for each answer, wrong-question,
 * progress, collection or record model, for code that must leave certain fields out when Gson
 * reads or writes that model. Every accessor builds a new strategy object on each call, so no
 * instance is shared through this object. Some accessors are properties and others plain get
 * functions. Where one model has both forms, the property getter is renamed for the JVM so the two
 * signatures do not clash.
 */
package com.lorlezo.lib_model.util

import com.google.gson.ExclusionStrategy

object GsonStrategyUtils {

    /**
     * 获取解析用户rand练习信息应该忽略字段
     */
    val randUserAnswerExclude: ExclusionStrategy get() {
        // A getter rather than a stored value, so each read of this property constructs a new
        // instance.
        return RandUserAnswerExclude()
    }
    /**
     * 获取解析用户答题信息应该忽略字段
     */
    val userAnswerExclude: ExclusionStrategy @JvmName("userAnswerExcludeProp") get() {
        return UserAnswerExclude()
    }
    /**
     * 获取解析用户真题答题信息应该忽略字段
     */
    val testUserAnswerExclude: ExclusionStrategy get() {
        return TestUserAnswerExclude()
    }
    /**
     * 获取解析用户每日一练答题信息应该忽略字段
     */
    val dailyUserAnswerExclude: ExclusionStrategy get() {
        return DailyUserAnswerExclude()
    }
    /**
     * 获取解析用户套卷答题信息应该忽略字段
     */
    val userSheetAnswerExclude: ExclusionStrategy get() {
        return UserSheetAnswerExclude()
    }
    /**
     * 获取解析用户错题信息应该忽略字段
     */
    val userWrongExclude: ExclusionStrategy @JvmName("userWrongExcludeProp") get() {
        return UserWrongExclude()
    }
    /**
     * 获取解析用户错题信息应该忽略字段(不要总用时)
     */
    fun getUserWrongNoTimeExclude(): ExclusionStrategy {
        return UserWrongNoTimeExclude()
    }
    /**
     * 获取解析用户套卷练习错题信息应该忽略字段
     */
    val userSheetWrongExclude: ExclusionStrategy get() {
        return UserSheetWrongExclude()
    }
    /**
     * 获取解析用户真题中心错题信息应该忽略字段
     */
    val userTestCenterWrongExclude: ExclusionStrategy get() {
        return UserTestCenterWrongExclude()
    }
    /**
     * 获取解析用户每日一练中心错题信息应该忽略字段
     */
    val userDailyCenterWrongExclude: ExclusionStrategy get() {
        return UserDailyCenterWrongExclude()
    }
    /**
     *获取解析用户RAND练习中心答题信息应该忽略字段
     */
    fun getUserRandAnswerExclude(): ExclusionStrategy {
        return UserRandAnswerExclude()
    }
    /**
     *获取解析用户历年真题练习中心答题信息应该忽略字段
     */
    val userYearAnswerExclude: ExclusionStrategy get() {
        return UserYearAnswerExclude()
    }
    /**
     *获取解套卷习中心答题信息应该忽略字段
     */
    val userSheetExamAnswerExclude: ExclusionStrategy get() {
        return UserSheetExamAnswerExclude()
    }
    /**
     *获取用户历年真题练习进度应该忽略的字段
     */
    val userYearProgressExclude: ExclusionStrategy get() {
        return UserYearProgressExclude()
    }
    /**
     *获取用户章节真题练习进度应该忽略的字段
     */
    val userChapterProgressExclude: ExclusionStrategy get() {
        return UserChapterProgressExclude()
    }
    /**
     *获取用户删除的的视频收藏必须传的字段
     */
    fun getDeleteCollectVideoListExclude(): ExclusionStrategy {
        return DeleteCollectVideoListExclude()
    }
    /**
     *获取用户删除的的音频收藏必须传的字段
     */
    fun getDeleteCollectAudioListExclude(): ExclusionStrategy {
        return DeleteCollectAudioListExclude()
    }
    /**
     *获取机考用户答题信息应该忽略字段
     */
    val userTCAnswerExclude: ExclusionStrategy get() {
        return UserTCAnswerExclude()
    }
    /**
     *获取机考真实考试答题信息应该忽略字段
     */
    val TCRealAnswerExclude: ExclusionStrategy get() {
        // Qualified with the package so the call constructs the class instead of referring to this
        // property, which has the same name.
        return com.lorlezo.lib_model.util.TCRealAnswerExclude()
    }
    /**
     *获取点播中心答题信息应该忽略字段
     */
    val userVodAnswerExclude: ExclusionStrategy get() {
        return UserVodAnswerExclude()
    }
    /**
     *获取英语答题信息应该忽略字段
     */
    val userEnAnswerExclude: ExclusionStrategy get() {
        return UserEnAnswerExclude()
    }
    /**
     * 获取解析MK记录信息应该忽略字段
     */
    val mKRecordExclude: ExclusionStrategy get() {
        return MKRecordExclude()
    }
    fun getUserAnswerExclude(): ExclusionStrategy = UserAnswerExclude()
    fun getUserWrongExclude(): ExclusionStrategy = UserWrongExclude()
}
