package com.lorlezo.lib_model.help

import com.blankj.utilcode.util.ActivityUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.disposables.Disposable

/**
 * Opens the answer screen on a single question from a message or notice: the question is fetched,
 * stored for the detail screen and the screen is opened on the top activity.
 */
object JumpDetailHelper {

    /**
     * A question of a chapter/test-point/skill bank. [callback] gets the tab key and question type
     * once the screen is opening.
     */
    fun getTKQuestionDetail(
        question_id: String,
        appId: String,
        appType: String,
        tabKey: String,
        questionType: String,
        callback: (String, String) -> Unit,
        onErrorCallback: (Throwable) -> Unit
    ): Disposable? {
        if (question_id.isEmpty()) return null
        val userId = UserUtils.getUserIDByAppId(appId)
        return AllModelSingleton.getIiKuLineModel().getOneQuestion(appId, appType, tabKey, userId, question_id)
            .ioToMainThread()
            .subscribe({
                QuestionConstants.setQuestionList(TransUtils.getTransQuestionList(appType, appId, userId, tabKey, questionType, it.list))
                QuestionConstants.setMaterial(it.materials_list)
                val activity = ActivityUtils.getTopActivity()
                if (activity != null) {
                    ARouterUtils.getDetailRoute(title = "", app_id = appId, app_type = appType, chapter_id = "",
                        tab_type = questionType, tab_key = tabKey).navigation(activity)
                }
                callback(tabKey, questionType)
            }, onErrorCallback)
    }

    /** A question of a test paper (sheet). */
    fun getSheetQuestionDetail(
        question_id: String,
        sheet_type: String,
        appId: String,
        appType: String,
        callback: () -> Unit,
        onErrorCallback: (Throwable) -> Unit
    ): Disposable? {
        if (question_id.isEmpty()) return null
        val userId = UserUtils.getUserIDByAppId(appId)
        return AllModelSingleton.getIiKuLineModel().getSheetQuestionById(sheet_type, question_id, appId, appType)
            .ioToMainThread()
            .subscribe({
                QuestionConstants.setQuestionList(TransUtils.getTransQuestionList(appType, appId, userId, "sheet", "100", it.list))
                QuestionConstants.setMaterial(it.material)
                val activity = ActivityUtils.getTopActivity()
                if (activity != null) {
                    ARouterUtils.getDetailRoute(title = "", app_id = appId, app_type = appType, chapter_id = "",
                        tab_type = "100", tab_key = "sheet", sheetType = sheet_type).navigation(activity)
                }
                callback()
            }, onErrorCallback)
    }
}
