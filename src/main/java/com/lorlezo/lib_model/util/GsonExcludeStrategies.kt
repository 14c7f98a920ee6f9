package com.lorlezo.lib_model.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Answer records uploaded to the server leave out what only the local cache needs: the database
 * row id and local type marker, and the user/app ids that every request already carries as common
 * parameters.
 */
open class LocalFieldsExclude(vararg extra: String) : ExclusionStrategy {
    private val skipped = setOf("id", "dbType", "user_id", "app_id", "app_type") + extra

    override fun shouldSkipField(f: FieldAttributes): Boolean = f.name in skipped

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}

class RandUserAnswerExclude : LocalFieldsExclude()
class UserAnswerExclude : LocalFieldsExclude()
class TestUserAnswerExclude : LocalFieldsExclude()
class DailyUserAnswerExclude : LocalFieldsExclude()
class UserSheetAnswerExclude : LocalFieldsExclude()
class UserWrongExclude : LocalFieldsExclude()

/** Wrong records without the time they were answered. */
class UserWrongNoTimeExclude : LocalFieldsExclude("ctime")
class UserSheetWrongExclude : LocalFieldsExclude()
class UserTestCenterWrongExclude : LocalFieldsExclude()
class UserDailyCenterWrongExclude : LocalFieldsExclude()
class UserRandAnswerExclude : LocalFieldsExclude()
class UserYearAnswerExclude : LocalFieldsExclude()
class UserSheetExamAnswerExclude : LocalFieldsExclude()
class UserYearProgressExclude : LocalFieldsExclude()
class UserChapterProgressExclude : LocalFieldsExclude()

/** Deleting collected videos/audios sends only the ids of the collections. */
open class OnlyIdExclude : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean = f.name != "id"

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}

class DeleteCollectVideoListExclude : OnlyIdExclude()
class DeleteCollectAudioListExclude : OnlyIdExclude()
class UserTCAnswerExclude : LocalFieldsExclude()
class TCRealAnswerExclude : LocalFieldsExclude()
class UserVodAnswerExclude : LocalFieldsExclude()
class UserEnAnswerExclude : LocalFieldsExclude()
class MKRecordExclude : LocalFieldsExclude()
