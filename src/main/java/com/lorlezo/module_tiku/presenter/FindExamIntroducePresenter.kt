/*
 * Runs the introduction page of a mock exam sheet. refresh loads the sheet by id and type and
 * stores it in mData and the timestamp fields. showData then tells the view which buttons, scores
 * and times to show. Starting a sheet either opens the answer card, or, inside the time window,
 * zips the question list, saved entered answers and any earlier practice record into one bean
 * before routing to the question page with the remaining time. The other actions route to the
 * review, wrong, collected, note, comment and rank pages using the same sheet id, sheet type, app
 * id and app type. initData must run before refresh, and actions that read mData do nothing or
 * pass defaults until getSheetExamInfo has succeeded.
 */
package com.lorlezo.module_tiku.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.find.MKRecordJsonBean
import com.lorlezo.lib_model.bean.linetiku.MKRecordBean
import com.lorlezo.lib_model.bean.linetiku.QuestionAndMutableBean
import com.lorlezo.lib_model.bean.linetiku.QuestionEnterAnswerBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.bean.tiku.SheetQuestionBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.TimeUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku.contract.FindExamIntroduceContract
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

/**
 * Description:模考简介
 *
 */
class FindExamIntroducePresenter : BasePresenter<FindExamIntroduceContract.View>(), FindExamIntroduceContract.Presenter {
    /**
     * Serves the sheet info, question list, practice record, user count and unlock requests used
     * below.
     */
    private val mainModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    /**
     * Sheet id read from the bundle. refresh closes the page unless both this and sheetTypeId are
     * non-empty.
     */
    private var mSheetID = ""
    /**
     * endTime, startTime and currentTime keep the server timestamps as strings, stored by
     * showData. enterExamPage multiplies them by 1000 to compare them with a millisecond clock, so
     * they are treated as seconds.
     */
    private var  endTime = "0"
    private var  startTime = "0"
    private var  currentTime = "0"
    private var  sheetTypeId = ""
    /**
     * Set in showData from exam_title, or from sheet_title when exam_title is empty. It is reused
     * as the route title by enterExamPage and lookBack.
     */
    private var  title = ""
    var appId = ""
    var appType = ""
    /**
     * Latest sheet info from getSheetExamInfo. It stays null until the first load succeeds.
     */
    var mData:SheetInfoNewBean? = null
    override fun initData(bundle: Bundle?) {
        // Raw bundle values go through detailAppId and detailAppType, and every request and route
        // in this presenter sends the results.
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        mSheetID = bundle?.getString("sheet_id") ?: ""
        sheetTypeId = bundle?.getString("sheet_type") ?: ""
    }
    /**
     * Rebuilt on each refresh that passes the id check. Until then it is null, and checkUnLock's
     * safe calls then do nothing.
     */
    var unLockHelper : UnlockHelper?  = null
    override fun refresh() {
        // Both ids are needed by every sheet request, so a missing one ends the page instead of
        // sending an empty request.
        if (mSheetID.isNotEmpty()&& sheetTypeId.isNotEmpty()){
            unLockHelper = UnlockHelper(mView.getCurrentContext())
            getSheetExamInfo(mSheetID)
        } else {
            ToastUtils.showShort("跳转链接错误")
            mView.finishActivity()
        }
    }


    override fun getSheetExamInfo(sheet_id: String) {
        mView.showWaitDialog("加载中")
        // The info request sends the sheet type and app ids stored by initData.
        addDispose(mainModel.getSheetListInfo(sheet_id, sheetTypeId, appId, appType).ioToMainThread().subscribe({
            // Tags the bean with the app and with "sheet" as the unlock target, because
            // checkUnLock later passes this same object to UnlockHelper as an UnlockBean.
            it.appId = appId
            it.appType = appType
            it.double_unlock_type = "sheet"
            it.double_chapter_id = sheet_id
            mData = it
            showData(it)
            mView.hideDialog()
            // Chains the live-course lookup after the page is filled. An absent class_id becomes
            // "" and takes the hide branch.
            getLiveInfo(it.class_id ?: "")
        }, {
            mView.hideDialog()
            it.printStackTrace()
            ToastUtils.showShort(WebManager.setThrowable(it))
        }))
    }

    override fun getLiveInfo(cate_id: String) {
        // An empty id and "0" both mean the sheet has no linked course.
        if (!StringUtils.isEmpty(cate_id)&& cate_id != "0") {
            addDispose(AllModelSingleton.getCourseModel().getCourseInfo(cate_id,"1")
                .ioToMainThread().subscribe({
                    mView.showLiveBtn(it)
                    mView.hideDialog()
                }, {
                    mView.hideDialog()
                    it.printStackTrace()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
        } else {
            mView.hideDialog()
            mView.hideLiveBtn()
        }
    }
    private fun showData(detailBean: SheetInfoNewBean) {
        // Stores the timestamps in the fields that enterExamPage later reads.
        endTime = detailBean.date_end.checkNullOrEmptyReturn0()
        startTime = detailBean.date_start.checkNullOrEmptyReturn0()
        currentTime = detailBean.current_time.checkNullOrEmptyReturn0()
        title = if (!StringUtils.isEmpty(detailBean.exam_title)) {
            detailBean.exam_title ?: ""
        } else {
            detailBean.sheet_title ?: ""
        }
        detailBean.explain?.let {
            // The explanation marks line breaks with "&&". For example, "a&&b" is shown as two
            // lines.
            mView.showIntroduceContent(it.replace("&&","\n"))
        }
        mView.showExamTitle(title)
        mView.showExamType(detailBean.exam_words)
        mView.showTotalScore("${detailBean.cache_total_score}分")
        mView.showTotalQuestionNum("${detailBean.cache_topic_num}题")

        // For timed exams (is_exam "1") the rank opens only after the end time. For other sheets
        // it opens from the start time. In both cases an is_ranking of "0" keeps it hidden.
        if (detailBean.is_exam()=="1") {
            if (currentTime.toLong() >= endTime.toLong() && detailBean.is_ranking() != "0") {
                mView.showRankBtn()
            } else {
                mView.hideRankBtn()
            }
        } else {
            if (currentTime.toLong() >= startTime.toLong() && detailBean.is_ranking() != "0") {
                mView.showRankBtn()
            } else {
                mView.hideRankBtn()
            }
            //写普通按钮显示逻辑
            if (detailBean.is_unlock()=="1") {
                if (currentTime.compareTo(startTime) >= 0 &&
                    currentTime.compareTo(endTime) < 0) {
                    mView.showNormalBtn()
                }
            }
        }
        // The first argument of showUserScore says whether the score may be shown, and the last
        // says whether the user both answered and unlocked.
        var isScorePublic = detailBean.is_exam() == "1"
        if (isScorePublic) {
            // Timed exams reveal a score only strictly after the end time. Even then, the flag is
            // set only for users who answered and unlocked; everyone else gets false, false.
            if (currentTime.toLong() > endTime.toLong()) {
                if (detailBean.is_answer()  == "1" && detailBean.is_unlock() =="1") {
                    mView.showUserScore(true, detailBean.score.checkNullOrEmptyReturn0(),true)
                } else {
                    mView.showUserScore(false, detailBean.score.checkNullOrEmptyReturn0(),false)
                }
            } else {
                mView.showUserScore(false, detailBean.score.checkNullOrEmptyReturn0(),false)
            }
        } else {
            // Other sheets make the score public once they are unlocked and the start time is
            // reached, whether or not the user has answered.
            isScorePublic = detailBean.is_unlock() == "1" && currentTime.toLong() >= startTime.toLong()
            if (detailBean.is_answer()  == "1" && detailBean.is_unlock() =="1") {
                mView.showUserScore(isScorePublic, detailBean.score.checkNullOrEmptyReturn0(),true)
            } else {
                mView.showUserScore(isScorePublic, detailBean.score.checkNullOrEmptyReturn0(),false)
            }
        }
        // An empty exam_time falls back to 180 minutes, the same default toQuestionDetail uses for
        // the countdown.
        if (detailBean.exam_time.isNotEmpty()) {
            mView.showExamTime("${detailBean.exam_time}分钟")
        } else {
            mView.showExamTime("180分钟")
        }
        mView.showCommentCount(detailBean.comment_count)
        // The view decides the start button label itself from these raw flags and times.
        mView.setStartBtn(detailBean.is_exam(), detailBean.is_unlock(), detailBean.is_answer(),
            detailBean.button_type,detailBean.date_start,detailBean.date_end, detailBean.exam_time,
            detailBean.current_time,detailBean.into_exam_time)
        // These locals shadow the string fields; they only feed the fallback date label. An empty
        // date counts as 0.
        var startTime = 0L
        var endTime = 0L
        if (detailBean.date_start.isNotEmpty()){
            startTime = detailBean.date_start.toLong()
        }
        if (detailBean.date_end.isNotEmpty()){
            endTime = detailBean.date_end.toLong()
        }
        if (!StringUtils.isEmpty(detailBean.open_exam_time)){
            // A server-supplied opening time text wins over the formatted "start 至 end" range.
            mView.showStartTime(detailBean.open_exam_time!!)
        } else {
            mView.showStartTime(TimeUtil.getStringByLongDate(startTime)+ " 至 "+ TimeUtil.getStringByLongDate(endTime))
        }

    }


    /**
     * currentTime is the caller's clock in milliseconds. It is only passed on to enterExamPage.
     */
    override fun startExam(currentTime: Long) {
        mData?.let {
            mData ->
            if (mData.is_exam() == "1") {
                if ("1" == mData.is_unlock()) {
                    mData.pop_prompt?.let {
                        mView.showCarefulDialog(it)
                    }
                }
            }else{
                if ("1" == mData.is_unlock()) {
                    enterExamPage(currentTime,false)
                }
            }
        }
    }

    override fun enterExamPage(currentTime: Long, isNormal: Boolean) {
        mData?.let { str ->
            if (str.is_unlock() == "1") {

                if (isNormal) {
                    // Clears the shared question, material and next-chapter lists before the
                    // answer card opens, so nothing left from an earlier sheet is shown.
                    QuestionConstants.questionList = ArrayList()
                    QuestionConstants.material = ArrayList()
                    QuestionConstants.nextChapters = ArrayList()
                    ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                        .withString("sheet_id", mSheetID)
                        .withString("sheet_name", title)
                        .withString("title", title)
                        .withString("chapter_id", "0")
                        .withString("chapter_parent_id", "0")
                        .withString("wrong_type", "default")
                        .withString("sheet_type", sheetTypeId)
                        .withString("MK_Q_TYPE_SELECT", mData?.question_type)
                        .withString("app_id", appId)
                        .withString("app_type", appType)
                        .navigation(mView.getCurrentContext())
                } else {
                    // The window check is skipped silently when the end date is empty or the clock
                    // is 0.
                    if (str.date_end.isNotEmpty() && currentTime != 0L) {
                        // Stored seconds are scaled to milliseconds. For example, an end of 100
                        // gives 100_000, so a currentTime of 150_000 shows "模考已结束".
                        if (endTime.toLong() * 1000 < currentTime) {
                            ToastUtils.showShort("模考已结束")
                        } else if (startTime.toLong() * 1000 > currentTime) {
                            ToastUtils.showShort("模考还未开始")
                        } else {
                            toDoQuestion(str, currentTime)
                        }
                    }
                }
            }
        }
    }

    private fun toDoQuestion(it: SheetInfoNewBean, currentTime: Long) {
        // The wait dialog opened here is closed by the subscriber below, or, on the continue path,
        // by toQuestionDetail.
        mView.showWaitDialog("加载题目")
        // Earlier entered answers for this sheet, matched to questions by id in the zip below.
        val enterQuestionAnswers = AllModelSingleton.getIiKuLineModel()
            .getEnterQuestionAnswers("",mSheetID,"","","sheet",appId,appType)
        // zip needs one item from each source. Timed exams have no practice record, so they supply
        // a single empty MKRecordBean.
        val recordList: ObservableSource<MKRecordBean> = if (it.is_exam() == "1") {
            //模拟考试
            ObservableSource { observer ->
                observer.onNext(MKRecordBean())
            }
        } else {
            mainModel.getNormalMKRecord(mSheetID, appId, appType)
        }

        // The zip emits once the question list, entered answers and record have each produced an
        // item, and it combines the first item of each.
        val test = Observable.zip((mainModel.getSheetQuestionList(mSheetID, appId, appType,"0","0","0","0",sheetTypeId)), enterQuestionAnswers,
            recordList, Function3<SheetQuestionBean, List<QuestionEnterAnswerBean>, MKRecordBean, QuestionAndMutableBean> { t1, t2, t3 ->
                val list: MutableList<QuestionBean> = ArrayList()
                t1.list.forEach {
                    // Clears any user answer before conversion, so a fresh attempt starts blank.
                    // checkChangeAnswer restores answers only when the user continues.
                    it.user_answer = ""
                    val bean = TransUtils.onlineQuestionBeanToQuestionBean(
                        appType,
                        appId,
                        UserUtils.getUserIDByAppId(appId),
                        "sheet",
                        "100",
                        it
                    )
                    bean?.let { it1 ->
                        val entity = t2.findLast { entity ->
                            entity.question_id == bean.question_id
                        }
                        entity?.let { entity ->
                            it1.answer_text = entity.answer_text
                            it1.answer_img = entity.answer_file
                        }
                        // Questions that TransUtils converts to null are dropped, so list
                        // positions follow the converted list only.
                        list.add(it1)
                    }
                }
                QuestionAndMutableBean(list = list, materials_list = t1.material, record = t3)
            }).doOnNext { sheetQueBean ->
            val jsonStr = sheetQueBean.record?.record_str
            // -1 means "nothing to continue". Only the ordinary-sheet branch below can change it.
            sheetQueBean.first_undo_index = -1
            if (it.is_exam() != "1") {
                if (!jsonStr.isNullOrEmpty()) {
                    var mKRecordJsonBeanList: List<MKRecordJsonBean>? = null
                    try {
                        // A record_str that Gson cannot parse is logged, and the list stays null,
                        // so the start is treated as fresh.
                        mKRecordJsonBeanList = GsonUtils.fromJson(
                            jsonStr,
                            GsonUtils.getListType(MKRecordJsonBean::class.java)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (!mKRecordJsonBeanList.isNullOrEmpty()) {
                        sheetQueBean.list?.forEachIndexed { index, questionBean ->
                            val s = mKRecordJsonBeanList?.find { recordJsonBean ->
                                recordJsonBean.question_id == questionBean.question_id
                            }
                            if (s != null) {
                                // Each match overwrites the index, so it ends as the position of
                                // the last recorded question. For example, matches at 0 and 3 give
                                // 3.
                                sheetQueBean.first_undo_index = index
                            }
                        }
                    }
                }
            }
        }
        addDispose(test.ioToMainThread().subscribe({ sheetQueBean ->
            sheetQueBean?.let { bean ->
                if (bean.list.isNullOrEmpty()) {
                    ToastUtils.showShort("题目上传中，请稍后重试")
                } else {
                    if (bean.first_undo_index != -1) {
                        // When a record exists, the view asks whether to continue, and its choice
                        // comes back through checkChangeAnswer.
                        mView.showContinueDialog(it, bean, currentTime, bean.first_undo_index)
                    } else {
                        toQuestionDetail(it, bean, currentTime, false)
                    }
                }
            }
            mView.hideDialog()
        }, {
            mView.hideDialog()
            it.printStackTrace()
            ToastUtils.showShort(WebManager.setThrowable(it))
        }))
    }

    override fun checkChangeAnswer(
        it: SheetInfoNewBean,
        sheetQueBean: QuestionAndMutableBean,
        currentTime: Long,
        isContinue: Boolean
    ) {
        val test = Observable.just(isContinue).doOnNext {
            if (isContinue) {
                val jsonStr = sheetQueBean.record?.record_str
                var mKRecordJsonBeanList: List<MKRecordJsonBean>? = null
                try {
                    mKRecordJsonBeanList = GsonUtils.fromJson(
                        jsonStr,
                        GsonUtils.getListType(MKRecordJsonBean::class.java)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                sheetQueBean.list?.forEach { questionBean ->
                    mKRecordJsonBeanList?.find {
                        it.question_id == questionBean.question_id
                    }?.let { jsonBean ->
                        questionBean.user_answer = jsonBean.answer
                    }
                }
            }
        }
        // Both success and error navigate, so a failure while restoring answers still opens the
        // questions.
        addDispose(test.ioToMainThread().subscribe({ _ ->
            toQuestionDetail(it, sheetQueBean, currentTime, isContinue)
        }, { _ ->
            toQuestionDetail(it, sheetQueBean, currentTime, isContinue)
        }))
    }

    private fun toQuestionDetail(
        it: SheetInfoNewBean,
        sheetQueBean: QuestionAndMutableBean,
        currentTime: Long,
        isContinue: Boolean
    ) {
        // The question page reads its questions and materials from these shared lists, so they
        // must be set before navigation.
        QuestionConstants.questionList = sheetQueBean.list
        QuestionConstants.material = sheetQueBean.materials_list
        val leftTime: Long
        var examTime: Long
        try {
            // exam_time is in minutes, converted here to milliseconds. For example, "120" becomes
            // 7_200_000. An empty value uses the 180 minutes shown on the page.
            val examTimeInt = (it.exam_time.ifEmpty { "180" }.toLong() * 60 * 1000)
            // A missing start date counts as 0. Seconds are scaled to milliseconds to match
            // currentTime.
            val startTime = it.date_start.checkNullOrEmptyReturn0().toLong() * 1000
            if (it.is_exam()=="1") {
                // Timed exams count down from the opening time, not from when the user enters.
                // Elapsed time is subtracted from the duration: for a 120-minute exam entered 30
                // minutes after the start, 7_200_000 − 1_800_000 = 5_400_000 ms remain.
                leftTime = examTimeInt - (currentTime - startTime)
                examTime = examTimeInt
                it.submit_time?.let { submitTime ->
                    examTime -= (submitTime.checkNullOrEmptyReturn0().toLong() * 60 * 1000)
                    if (examTime < 0) {
                        examTime = 0
                    }
                }
            } else {
                if (isContinue){
                    // When continuing, answer_time is in seconds. For example, 600 seconds leaves
                    // 7_200_000 − 600_000 = 6_600_000 ms.
                    leftTime = examTimeInt - sheetQueBean.record?.answer_time.checkNullOrEmptyReturn0().toInt() * 1_000
                    examTime = examTimeInt
                }else{
                    leftTime = examTimeInt
                    examTime = leftTime
                }
            }
        } catch (e: Exception) {
            // A time value that fails to parse stops here: the dialog closes and no page opens.
            mView.hideDialog()
            e.printStackTrace()
            return
        }
        try {
            val totalScore = try {
                // An unparsable total score becomes 0.0 instead of cancelling navigation.
                it.cache_total_score.checkNullOrEmptyReturn0().toDouble()
            } catch (e:Exception){
                0.toDouble()
            }
            // Counts this user as a taker each time the question page is opened, before
            // navigation.
            addSheetUserNum()
            // Continuing opens at the last recorded question; the clamp turns a -1 into the first
            // question.
            val position = if (isContinue) { sheetQueBean.first_undo_index.coerceAtLeast(0) } else { 0 }
            val sheetCategory = if ("1" == it.is_exam()) { "exam_gufen" } else { "exam_default" }
            // The raw submit_time text is shown as the time-limit tip, or "" when it is absent.
            val answer_time = it.submit_time ?: ""
            // Falls back to style "1" when no sheet info is loaded.
            val sheet_style = mData?.sheet_style ?:"1"
            ARouterUtils.getDetailRoute(it.sheet_title,
                app_id = appId,
                app_type = appType,
                is_child_question = false,
                chapter_parent_id = "",
                chapter_id = "",
                tab_type = "100",
                tab_key = "sheet",
                chapter_level = "",
                wrong_type = "default",
                exam_type = "exam",
                sheet_category = sheetCategory,
                sheet_type_id = sheetTypeId,
                sheetType = sheetTypeId,
                exam_score = totalScore,
                exam_tips = it.score_explain ?: "",
                limit_time = leftTime,
                total_time = examTime,
                limit_time_tips = answer_time,
                sheet_style = sheet_style,
                sheet_id = mSheetID,
                position = position
                ).navigation(mView.getCurrentContext())
            mView.hideDialog()
        } catch (e: Exception) {
            mView.hideDialog()
            e.printStackTrace()
        }
    }

    override fun lookBack() {
        // The review category follows is_exam, and a missing mData counts as "0".
        ARouter.getInstance().build("/online/ExamReviewActivity")
            .withString("tab_key", "sheet").withString("tab_type", "100")
            .withString("title", title)
            .withString("sheet_category",
                if("1" == mData?.is_exam() ?:"0") { "exam_gufen" } else { "exam_default" }
            )
            .withString("sheet_type", sheetTypeId)
            .withString("sheet_id", mSheetID)
            .withString("sheet_style", mData?.sheet_style)
            .withString("app_id", appId)
            .withString("app_type", appType)
            .navigation(mView.getCurrentContext())
    }

    override fun toWrong() {
        // Uses the sheet_type from the loaded info, not sheetTypeId. For sheets that are not timed
        // exams the category here is "default", not "exam_default".
        ARouter.getInstance().build("/module_tiku/TiKuSheetWrongActivity")
            .withString("sheet_id", mSheetID)
            .withString("sheet_type", mData?.sheet_type ?: "")
            .withString("level", "0")
            .withBoolean("is_from_sheet_exam", ("1" == (mData?.is_exam()
                    ?: "0")))
            .withString("sheet_category", if("1" == mData?.is_exam() ?:"0") { "exam_gufen" } else { "default" })
            .withString("app_id", appId)
            .withString("app_type", appType)
            .navigation(mView.getCurrentContext())
    }

    override fun toColl() {
        // Same parameters as toWrong, but it opens the collected-questions page.
        ARouter.getInstance().build("/module_tiku/TiKuSheetCollectActivity")
            .withString("sheet_id", mSheetID)
            .withString("sheet_type", mData?.sheet_type ?: "")
            .withString("level", "0")
            .withBoolean("is_from_sheet_exam", ("1" == (mData?.is_exam()
                    ?: "0")))
            .withString("sheet_category", if("1" == mData?.is_exam() ?:"0") { "exam_gufen" } else { "default" })
            .withString("app_id", appId)
            .withString("app_type", appType)
            .navigation(mView.getCurrentContext())
    }

    override fun toNote() {
        val isExam = mData?.is_exam() ?: "0"
        // The category follows is_exam as in lookBack, with "0" assumed before loading.
        ARouterUtils.goToNoteListActivity("100",
            "我的笔记",
            "default",
            mSheetID,
            sheetTypeId,
            "sheet",
            sheet_category = if(isExam == "1") { "exam_gufen" } else { "exam_default" },
            app_id = appId,
            app_type = appType,
            context = mView.getCurrentContext()
        )
    }

    override fun toComment() {
        // Lists the user's own comments, with source "my". toSheetComment below lists comments on
        // the sheet instead.
        ARouterUtils.goToCommentListActivity(
            appType,
            appId,
            "sheet",
            "100",
            "my",
            sheetID = mSheetID,
            sheetType = sheetTypeId,
            context = mView.getCurrentContext()
            )
    }

    override fun toSheetComment() {
        ARouterUtils.goToCommentListActivity(
            appType,
            appId,
            "sheet",
            tabType = "100",
            commentSource = "sheet",
            sheetID = mSheetID,
            sheetType = sheetTypeId,
            context = mView.getCurrentContext()
        )
    }

    override fun toRank() {
        // exam_score tells the rank page whether this user answered, using is_answer from mData.
        ARouter.getInstance().build("/find/RankActivity")
            .withString("find_exam_id", mSheetID)
            .withString("app_id", appId)
            .withString("app_type", appType)
            .withBoolean("exam_score", mData?.is_answer() =="1")
            .navigation(mView.getCurrentContext())
    }

    private fun addSheetUserNum() {
        addDispose(mainModel.addSheetUserNum(mSheetID, appId, appType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Bumps the cached taker count in mData, where an empty count becomes "1". Success
                // and failure are only logged, with no toast.
                mData!!.let {
                    if (it.cache_user_num.isEmpty()) {
                        it.cache_user_num = "1"
                    } else {
                        val i = it.cache_user_num.toInt()
                        it.cache_user_num = (i + 1).toString()
                    }
                }
                LogUtils.d(" 题单  答题人数加1  success")
            }, {
                LogUtils.d(" 题单  答题人数加1  fail")
            }))
    }
    /**
     * type is passed on unchanged: "1" for direct and share unlocks, "2" for a market success.
     */
    override fun clearLock(type :String){
        mView.showWaitDialog("")
        addDispose(mainModel.clearLock(mSheetID,type,appId,appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // After the lock clears, refresh reloads the sheet, so mData and the buttons show
                // the unlocked state. getSheetExamInfo then reopens and closes the dialog.
                refresh()
            },{
                // Only the error path closes the dialog here. On success, the reload's own
                // callbacks close it.
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun checkUnLock() {
        // Already unlocked sheets, and a missing mData, do nothing.
        if ("1"!=mData?.is_unlock()){
            mData?.let {
                // The helper is given the sheet bean as the unlock item, along with whether it is
                // paid (is_pay "1").
                unLockHelper?.init(it as UnlockBean,it.is_pay()=="1")?.listener(object :UnlockHelper.Callback{
                    override fun onDirectUnlock() {
                        clearLock("1")
                    }

                    override fun onMarketSuccess() {
                        clearLock("2")
                    }

                    // A failed market unlock leaves the lock and the page unchanged.
                    override fun onMarketFailed() {
                    }

                    override fun onShareSuccess() {
                        clearLock("1")
                    }

                })?.showUnlock()
            }
        }
    }
}
