package com.lorlezo.lib_model.util

import com.google.gson.ExclusionStrategy

/**
 * Each getter builds a new ExclusionStrategy on every call. Whether it skips fields when parsing,
 * when writing or both is decided where the caller registers it on a GsonBuilder.
 */
object GsonStrategyUtils {

    /**
     * 获取解析用户rand练习信息应该忽略字段
     */
    fun getRandUserAnswerExclude(): ExclusionStrategy {
        return RandUserAnswerExclude()
    }
    /**
     * 获取解析用户答题信息应该忽略字段
     */
    fun getUserAnswerExclude(): ExclusionStrategy {
        return UserAnswerExclude()
    }
    /**
     * 获取解析用户真题答题信息应该忽略字段
     */
    fun getTestUserAnswerExclude(): ExclusionStrategy {
        return TestUserAnswerExclude()
    }
    /**
     * 获取解析用户每日一练答题信息应该忽略字段
     */
    fun getDailyUserAnswerExclude(): ExclusionStrategy {
        return DailyUserAnswerExclude()
    }
    /**
     * 获取解析用户套卷答题信息应该忽略字段
     */
    fun getUserSheetAnswerExclude(): ExclusionStrategy {
        return UserSheetAnswerExclude()
    }
    /**
     * 获取解析用户错题信息应该忽略字段
     */
    fun getUserWrongExclude(): ExclusionStrategy {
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
    fun getUserSheetWrongExclude(): ExclusionStrategy {
        return UserSheetWrongExclude()
    }
    /**
     * 获取解析用户真题中心错题信息应该忽略字段
     */
    fun getUserTestCenterWrongExclude(): ExclusionStrategy {
        return UserTestCenterWrongExclude()
    }
    /**
     * 获取解析用户每日一练中心错题信息应该忽略字段
     */
    fun getUserDailyCenterWrongExclude(): ExclusionStrategy {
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
    fun getUserYearAnswerExclude(): ExclusionStrategy {
        return UserYearAnswerExclude()
    }
    /**
     *获取解套卷习中心答题信息应该忽略字段
     */
    fun getUserSheetExamAnswerExclude(): ExclusionStrategy {
        return UserSheetExamAnswerExclude()
    }
    /**
     *获取用户历年真题练习进度应该忽略的字段
     */
    fun getUserYearProgressExclude(): ExclusionStrategy {
        return UserYearProgressExclude()
    }
    /**
     *获取用户章节真题练习进度应该忽略的字段
     */
    fun getUserChapterProgressExclude(): ExclusionStrategy {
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
    fun getUserTCAnswerExclude(): ExclusionStrategy {
        return UserTCAnswerExclude()
    }
    /**
     *获取机考真实考试答题信息应该忽略字段
     */
    fun getTCRealAnswerExclude(): ExclusionStrategy {
        return TCRealAnswerExclude()
    }
    /**
     *获取点播中心答题信息应该忽略字段
     */
    fun getUserVodAnswerExclude(): ExclusionStrategy {
        return UserVodAnswerExclude()
    }
    /**
     *获取英语答题信息应该忽略字段
     */
    fun getUserEnAnswerExclude(): ExclusionStrategy {
        return UserEnAnswerExclude()
    }
    /**
     * 获取解析MK记录信息应该忽略字段
     */
    fun getMKRecordExclude(): ExclusionStrategy {
        return MKRecordExclude()
    }
}
