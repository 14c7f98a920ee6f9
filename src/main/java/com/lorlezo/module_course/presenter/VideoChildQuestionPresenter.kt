/*
 * Loads the questions linked to a video, prepares them for answering, and opens the question
 * detail screen. getVideoQuestion fetches the questions on an IO thread and handles the result on
 * the main thread. It merges answer analyses into the questions, resets option selection and
 * numbering, and publishes the list through QuestionConstants. When clearing is requested, it
 * first clears the saved answers on the server, then calls toQuestion. toQuestion stores the
 * materials, navigates to the detail screen and closes the wait dialog.
 */
package com.lorlezo.module_course.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.CourseQuestionBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_course.contract.VideoChildQuestionContract

/**
 * <pre>
 *     @Description:视频关联试题
 * </pre>
 */
class VideoChildQuestionPresenter : BasePresenter<VideoChildQuestionContract.View>(), VideoChildQuestionContract.Presenter {

    override fun getVideoQuestion(vodId: String, vodTitle: String, classId: String, appId: String?, appType: String?, isClearQuestion: Boolean) {
        // The wait dialog stays open through both network calls; it is closed only in toQuestion
        // or in the load error handler.
        getMView().showWaitDialog("")
        addDispose(
                AllModelSingleton.getCourseModel().getVodQuestions(vodId, classId, appId, appType)
                        .ioToMainThread()
                        .subscribe({
                            // Collects the questions whose earlier answers must be cleared on the
                            // server; it stays empty unless isClearQuestion is true.
                            val quest_list = arrayListOf<QuestionBean>()
                            val questionList = TransUtils.getTransQuestionList(it.app_type, it.app_id, UserUtils.getUserIDByAppId(it.app_id), it.tab_key, TiKuOnLineHelper.changeTabKeyToType(it.tab_key), it.list)
                            // Each pass takes the last answer_text entry with a matching
                            // question_id, so with duplicate ids the later entry wins. With no
                            // match, or a null answer_text, the question keeps its own analysis.
                            questionList.forEachIndexed { index, _ ->
                                //答案解析
                                it.answer_text?.findLast { find ->
                                    find.question_id == questionList[index].question_id
                                }?.run {
                                    questionList[index].answer_text = answer_text
                                    questionList[index].answer_img = answer_file
                                }
                                questionList[index].option.forEach { option ->
                                    option.isSelect = "2"
                                }
                                // The answer is blanked locally right away, so the next screen
                                // starts empty even if the server clear fails.
                                if (isClearQuestion && questionList[index].user_answer.checkNotEmpty()) {
                                    quest_list.add(questionList[index])
                                    questionList[index].user_answer = ""
                                }
                                // Numbering is 1-based in list order: index 0 gets "1" and index 4
                                // gets "5".
                                questionList[index].s_num = (index + 1).toString()
                            }
                            // Set before any path reaches toQuestion, so the list is in place by
                            // the time navigation starts.
                            QuestionConstants.questionList = questionList
                            val courseBean = it
                            if (quest_list.isNotEmpty()) {
                                // For answered questions with ids 11 and 13, this yields "11,13".
                                val questionIds = quest_list.joinToString(",") { find -> find.question_id }
                                // Success and failure both continue to the question screen; a
                                // failed clear only leaves the server-side answers in place.
                                addDispose(
                                        AllModelSingleton.getCourseModel().clearVodQuestions(vodId, questionIds, appId, appType)
                                                .ioToMainThread()
                                                .subscribe({
                                                    toQuestion(courseBean, vodId, vodTitle, classId)
                                                }, {
                                                    toQuestion(courseBean, vodId, vodTitle, classId)
                                                })
                                )
                            } else {
                                toQuestion(courseBean, vodId, vodTitle, classId)
                            }


                        }, {
                            // On load failure nothing is navigated; the dialog is closed and
                            // WebManager's error text is shown.
                            getMView().hideDialog()
                            ToastUtils.showShort(WebManager.setThrowable(it))
                        })
        )
    }

    private fun toQuestion(it: CourseQuestionBean, vodId: String, vodTitle: String, classId: String) {
        TiKuOnLineHelper.setAnswerModel("1")
        QuestionConstants.material = it.materials_list
        it.run {
            // Arguments are positional up to sheet_id. A null sheet_type falls back to "10", and
            // the video id and class id travel as named arguments.
            ARouterUtils.getDetailRoute(
                    vodTitle,
                    null,
                    app_id,
                    app_type,
                    0,
                    "",
                    null,
                    TiKuOnLineHelper.changeTabKeyToType(tab_key),
                    tab_key,
                    null,
                    null,
                    "default",
                    "default",
                    sheet_type ?: "10",
                    0.0,
                    "",
                    0L,
                    0L,
                    "",
                    false,
                    false,
                    0L,
                    false,
                    "",
                    true,
                    false,
                    "1",
                    false,
                    null,
                    false,
                    sheet_id = sheet_id,
                    vod_class_id = classId,
                    vod_id = vodId,
            ).navigation(getMView().getCurrentContext())
        }
        // Closing here, after navigation starts, covers both the direct path and the path through
        // the clear request.
        getMView().hideDialog()


    }

    override fun refresh() {

    }


}
