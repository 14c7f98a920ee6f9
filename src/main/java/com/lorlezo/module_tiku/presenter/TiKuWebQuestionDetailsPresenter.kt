/*
 * Shows one textbook lecture as web content and handles its collection, comment, question and
 * error-correction actions. initData must run first, because it fills the app id and type, the
 * sheet fields, the tab key and type, and the lecture bean that the other methods read. collClick
 * sends a collection request through the line model; on success it flips the bean's flag, updates
 * the view and posts an EventBus event. toQuestion zips one fetched question with the entered
 * answers and stores the merged list in QuestionConstants. It then opens the detail route.
 */
package com.lorlezo.module_tiku.presenter

import android.os.Bundle
import com.alibaba.android.arouter.utils.TextUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Event.TextBooksCollectEvent
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.bean.tiku.UserAnswerBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.MainModel
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SharePreferencesUserUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku.contract.TiKuWebQuestionDetailsContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class TiKuWebQuestionDetailsPresenter : BasePresenter<TiKuWebQuestionDetailsContract.View>(),
        TiKuWebQuestionDetailsContract.Presenter {

    /**
     * Stays null until initData reads "textbooksBean"; while it is null, refresh does nothing and
     * collClick stops with a toast.
     */
    var mTextBooksChildBean: ItemTextBooksChildBean? = null

    /**
     * Used for the collection request and the single-question fetch; toQuestion gets entered
     * answers from AllModelSingleton directly.
     */
    var tikuModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    var mainModel: MainModel = AllModelSingleton.getMainModel()
    /**
     * Passed as the sheet type to the comment and error-correction routes.
     */
    var sheetTypeId = "70"
    var sheetId = ""
    var appId: String = ""
    var appType: String = ""
    var realTabKey = ""
    var realTabType = ""
    override fun initData(bundle: Bundle?) {
        // appId and appType go into every model call and route below, and appId also picks the
        // user id through UserUtils.
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        // The "70" default is kept when the bundle has no "sheet_type".
        sheetTypeId = bundle?.getString("sheet_type") ?: "70"
        sheetId = bundle?.getString("sheet_id") ?: ""
        // realTabKey and realTabType are used only by toQuestion, for the fetch, the list
        // conversion and the detail route.
        realTabKey= bundle?.getString("tab_key").emptyWithDefault("chapter")
        realTabType= bundle?.getString("tab_type").emptyWithDefault("4")
        mTextBooksChildBean = bundle?.getSerializable("textbooksBean") as ItemTextBooksChildBean
    }

    override fun refresh() {
        mTextBooksChildBean?.let {
            // An empty title falls back to lecture_title.
            val title = if (TextUtils.isEmpty(it.title)) {
                it.lecture_title
            } else {
                it.title
            }
            mView.showTitle(title)
            val url = if (NightModeUtil.isNightMode()) {
                // For example, a url of "...?id=5" loads as "...?id=5&is_night=1" in night mode.
                it.url + "&is_night=1"
            } else {
                it.url
            }
            mView.showWebContent(url)
            // refresh passes true as the second argument and collClick passes false.
            mView.showColl(it.is_collection() == "1", true)
            val s1 = it.commentCount
            // A null or empty count is shown as "0".
            val commentCount= if (s1.isNullOrEmpty()) {
                "0"
            } else {
                s1
            }
            mView.showCommentCount(commentCount)
            val s = it.is_comment()
            // A null or empty is_comment is passed on as "0".
            val isComment= if (s.isNullOrEmpty()) {
                "0"
            } else {
                s
            }
            mView.isComment(isComment)
        }
    }

    override fun collClick() {
        if (mTextBooksChildBean == null) {
            ToastUtils.showShort("收藏失败")
            return
        }
        // Prefers lecture_id and falls back to id when it is null or empty; the comment and
        // correction routes check in the opposite order.
        var lectureId = mTextBooksChildBean?.lecture_id
        if (lectureId.isNullOrEmpty()){
            lectureId = mTextBooksChildBean!!.id
        }
        // The request runs on the io scheduler and its result is handled on the main thread,
        // because the handlers update the view.
        addDispose(
                tikuModel.setLectureCollection(lectureId, appId, appType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Toggle the local collection state after the server accepted the change
                            if (mTextBooksChildBean?.is_collection() == "1") {
                                mTextBooksChildBean?.set_collection("0")
                            } else {
                                mTextBooksChildBean?.set_collection("1")
                            }
                            // The star is redrawn from the flag just toggled, not from the server
                            // response.
                            mView.showColl(mTextBooksChildBean?.is_collection() == "1", false)
                            // Posts the bean's id together with its new collection flag.
                            EventBus.getDefault()
                                    .post(
                                            TextBooksCollectEvent(
                                                    mTextBooksChildBean?.id,
                                                    mTextBooksChildBean?.is_collection()
                                            )
                                    )
                        }, {
                            // The error text comes from WebManager.setThrowable; the flag and view
                            // stay as they were.
                            ToastUtils.showShort(WebManager.setThrowable(it))
                        })
        )
    }

    override fun goAllComment() {
        // id is preferred here, with lecture_id used when id is empty; if both are null, an empty
        // string is sent.
        val lectureId = if (TextUtils.isEmpty(mTextBooksChildBean?.id)) {
            mTextBooksChildBean?.lecture_id
        } else {
            mTextBooksChildBean?.id
        }
        // Differs from goMyComment only in the "textbook_for_customs_clearance" key and in passing
        // whether is_comment is "1".
        ARouterUtils.goToCommentListActivity(
                appType,
                appId,
                "sheet",
                "100",
                "textbook_for_customs_clearance",
                lectureId ?: "",
                UserUtils.getUserIDByAppId(appId),
                sheetId,
                sheetTypeId,
                sheetId, mTextBooksChildBean?.is_comment() == "1",
                context = mView.getCurrentContext()
        )
    }

    override fun goMyComment() {
        val lectureId = if (TextUtils.isEmpty(mTextBooksChildBean?.id)) {
            mTextBooksChildBean?.lecture_id
        } else {
            mTextBooksChildBean?.id
        }
        // Uses the "_my" key and omits the is_comment flag.
        ARouterUtils.goToCommentListActivity(
                appType,
                appId,
                "sheet",
                "100",
                "textbook_for_customs_clearance_my",
                lectureId ?: "",
                UserUtils.getUserIDByAppId(appId),
                sheetId,
                sheetTypeId,
                sheetId,
                context = mView.getCurrentContext()
        )
    }


    override fun getUserAnswerListRandom(): Set<UserAnswerBean> {
        // Casts whatever is stored under "userAnswerRandom" to a set of answers.
        return SharePreferencesUserUtil.getInstance()
                .getObject("userAnswerRandom") as Set<UserAnswerBean>
    }

    override fun getUserAnswerRandom(question_id: String): UserAnswerBean? {
        // A blank or whitespace-only id returns null without reading preferences.
        if (StringUtils.isTrimEmpty(question_id)) {
            return null
        }
        val userAnswerList = getUserAnswerListRandom()
        if (userAnswerList.isEmpty()) {
            return null
        } else {
            // Linear scan that returns the first answer whose question_id matches.
            for (userAnswerBean in userAnswerList) {
                if (userAnswerBean.question_id == question_id) {
                    return userAnswerBean
                }
            }
            return null
        }
    }

    override fun getCommentCount(isAdd: Boolean) {
        val s = mTextBooksChildBean?.commentCount
        // A null or empty count counts as 0.
        val commentCount= if (s.isNullOrEmpty()) {
            0
        } else {
            s.toInt()
        }
        if (isAdd) {
            // Shows the stored count plus one without writing it back, so "4" shows as "5" on
            // every call.
            mView.showCommentCount((commentCount + 1).toString())
        } else {
            // When isAdd is false, the count is left alone and the bean's comment flag is set to
            // "0".
            mTextBooksChildBean?.set_comment("0")
        }
    }

    override fun toQuestion(questionId: String) {
        // The entered-answer query gets empty strings for its three middle arguments and the real
        // tab key.
        val enterAnswers =
                AllModelSingleton.getIiKuLineModel().getEnterQuestionAnswers(
                        questionId,
                        "",
                        "",
                        "",
                        realTabKey,
                        appId,
                        appType
                )

        // zip emits only once both sources have emitted, and an error from either goes to the
        // toast handler.
        addDispose(

                Observable.zip(
                        tikuModel.getOneQuestion(appId, appType, realTabKey, UserUtils.getUserIDByAppId(appId), questionId),
                        enterAnswers
                ) { onlineAnswerCardBean, enterAnswers ->
                    // Clear the user answer and attach the latest entered answer of each question
                    onlineAnswerCardBean.list?.forEach { questionBean ->
                        questionBean.user_answer = ""
                        // findLast picks the last matching entry, so if q1 appears twice in the
                        // entered answers, the later one fills answer_text and answer_img.
                        val answer =
                                enterAnswers.findLast { it.question_id == questionBean.question_id }
                        answer?.let {
                            questionBean.answer_text = it.answer_text
                            questionBean.answer_img = it.answer_file
                        }
                    }
                    onlineAnswerCardBean
                }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The converted list and its materials are stored in QuestionConstants
                            // before navigation starts.
                            QuestionConstants.setQuestionList(
                                    TransUtils.getTransQuestionList(
                                            appType,appId,
                                            UserUtils.getUserIDByAppId(appId),
                                            realTabKey, realTabType,
                                            it.list
                                    )
                            )
                            QuestionConstants.setMaterial(
                                    it.materials_list
                            )
                            // Opens the detail screen at position 0 with an empty title, chapter
                            // id and sheet id, and the "default" wrong type.
                            ARouterUtils.getDetailRoute(
                                    title = "",
                                    app_id = appId,
                                    app_type = appType,
                                    position = 0,
                                    chapter_id = "",
                                    tab_type = realTabType,
                                    tab_key = realTabKey,
                                    sheet_id = "",
                                    wrong_type = "default",
                                    is_allow_pause = true
                            ).navigation(mView.getCurrentContext())
                        }, {
                            ToastUtils.showShort(WebManager.setThrowable(it))
                        })
        )


    }


    override fun toErrorCorrection() {
        // Uses the same id-first lookup as the comment routes and passes sheetTypeId with the
        // "sheet" type.
        val lectureId = if (TextUtils.isEmpty(mTextBooksChildBean?.id)) {
            mTextBooksChildBean?.lecture_id
        } else {
            mTextBooksChildBean?.id
        }
        ARouterUtils.goToErrorCorrectionActivity(
                lectureId ?: "", sheetId, appId,
                appType,
                "sheet",
                sheetTypeId, context = mView.getCurrentContext()
        )
    }
}
