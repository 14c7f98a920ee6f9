/*
 * Loads the questions behind an answer-card screen, keeps them in an unfiltered source list, and
 * derives a filtered list from the filter labels the view reports. initData must run first: it
 * reads the screen arguments that every later call uses. getQuestionList fetches either a book's
 * question list or a chapter answer card, zips it with the user's entered text and file answers,
 * converts each item to QuestionBean, and fills sourceQuestionList off the main thread; updateData
 * then filters that list on the main thread and calls showData. While questions load,
 * statisticsQType gathers the type, year and case ids that the filter tabs offer.
 * changeNextChapter opens a new instance of the same screen for the next chapter that has
 * questions.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.BookAnswerBean
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.linetiku.QuestionEnterAnswerBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.lorlezo.lib_model.bean.tiku.BookQuestionListBean
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.NextChapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.TiKuOnlineAnswerCardContract
import com.lorlezo.module_tiku_online.fragment.AnswerCardFragment
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class TiKuOnlineAnswerCardPresenter : BasePresenter<TiKuOnlineAnswerCardContract.View>(), TiKuOnlineAnswerCardContract.Presenter {

    /**
     * Read from "is_next_chapter"; changeNextChapter sets that flag to true on the screen it
     * opens.
     */
    var isHaveNextChapter = false
    var isNextChapter = false
    var isCutQEvent = false

    /**
     * Used for every request except the entered-answer query in getQuestionList, which asks the
     * singleton directly.
     */
    var mainModel:TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    var app_id = ""
    var app_type = ""
    var title = ""
    var child_title = ""
    var user_id = ""
    var chapter_id = ""
    /**
     * changeNextChapter decides from this value, through checkNullOrEmptyReturn0, whether the
     * parent name becomes the title.
     */
    var chapter_parent_id:String?=null
    var tab_type = ""
    var wrong_type = ""
    var exam_type = ""
    var chapter_level = ""
    var preYearSelect = ""
    var preVodSelect = ""
    /**
     * Together with is_from_book, the value 1001 makes initData parse the "book_answer" argument
     * and makes the book loader overwrite answers with those entries.
     */
    var fromType = -1
    var error_tips:String?=null
    var is_from_book = false
    var is_from_random = false
    var sheet_random_type = ""
    var isHaveAnswerModel = false
    /**
     * refreshQuestion acts only while this is true, and both loaders reset it to false after a
     * successful load.
     */
    var isRefreshList = false
    /**
     * True only for tab types "4", "5" and "6" when book_id maps to "0" through
     * checkNullOrEmptyReturn0.
     */
    var isHaveCutQ = false
    /**
     * While true, refreshQuestion skips fetching the question record; refreshQuestion then resets
     * it to false.
     */
    var isClearMoreChapter = false
    var materialList :MutableList<MaterialsBean>? = null
    var book_short_title:String? = null
    var book_id: String? = null
    var tab_key: String? = null

    /**
     * Answers parsed from the "book_answer" argument. The book loader removes each entry it uses,
     * so two questions with the same id take successive entries instead of sharing one.
     */
    private var enterAnswerList: MutableList<BookAnswerBean> = mutableListOf()

    /**
     * Holds every loaded question in display order. Only the loaders and delQuestionInSource
     * change it.
     */
    private var sourceQuestionList = ArrayList<QuestionBean>()
    /**
     * Rebuilt from sourceQuestionList by updateData. Each filter step assigns a new ArrayList, so
     * the field may stop pointing at the list the view received.
     */
    private var selectQuestionList = ArrayList<QuestionBean>()

    /**
     * Distinct type names for the type tab. statisticsQType fills it only until typeSelectInit
     * becomes true.
     */
    var questionTypeList: MutableList<String> = mutableListOf()
    var questionYearList: MutableList<String> = mutableListOf()
    /**
     * Gets one title_id for each case question, so a case with three questions appears three
     * times.
     */
    var caseStudiesNoSelectList:MutableList<String> = mutableListOf()
    /**
     * False only when all six filter labels read "全部"; updateData then shows the whole source list
     * unfiltered.
     */
    private var isSelected = false
    /**
     * When set, the first updateData call hands questionTypeList to initTypeSelect. Setting
     * typeSelectInit also stops statisticsQType from adding more entries.
     */
    var needTypeSelect = false
    var typeSelectInit = false
    var typeSelectIndex = 0
    /**
     * Chooses question_type over type, both when collecting tabs and when filtering by the type
     * label.
     */
    var selectByQuestionType = false

    /**
     * Copies the screen arguments into fields. Entries absent from the bundle fall back to the
     * defaults given below, for example chapter_id "0" and tab_type "4".
     */
    override fun initData(bundle: Bundle?) {
        app_id = bundle?.getString("app_id").detailAppId()
        app_type = bundle?.getString("app_type").detailAppType()
        user_id = UserUtils.getUserIDByAppId(app_id)
        book_id = bundle?.getString("book_id")
        is_from_book = bundle?.getBoolean("is_from_book",false)?:false
        is_from_random = bundle?.getBoolean("is_from_random",false)?:false
        fromType = bundle?.getInt("form_type")?:-1
        error_tips = bundle?.getString("error_tips")
        book_short_title = bundle?.getString("book_short_name")
        sheet_random_type = bundle?.getString("random_type")?:""
        isHaveNextChapter = bundle?.getBoolean("is_next_chapter",false)?:false
        // The JSON is overwritten after a successful parse, so the same bundle yields the answers
        // only once. If parsing throws, the error is printed, the argument stays as it was, and
        // enterAnswerList keeps its earlier content.
        if (is_from_book && fromType == 1001 && bundle != null) {
            try {
                val string = bundle.getString("book_answer")
                if (string != null) {
                    val list = GsonUtils.fromJson<MutableList<BookAnswerBean>>(string,GsonUtils.getListType(BookAnswerBean::class.java))
                    if (list != null) {
                        enterAnswerList = list
                    }
                    bundle.putString("book_answer","")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        bundle?.let {
            title = it.getString("title", "")
            child_title = it.getString("child_title", "")
            chapter_id = it.getString("chapter_id", "0")
            chapter_parent_id = it.getString("chapter_parent_id", "0")
            tab_type = it.getString("tab_type", "4")
            tab_key = it.getString("tab_key", "4")
            wrong_type = it.getString("wrong_type", "default")
            exam_type = it.getString("exam_type", "default")
            chapter_level = it.getString("chapter_level", "")
        }
        preYearSelect = TiKuOnLineHelper.getHomeSelectYear()?:""
        preVodSelect = TiKuOnLineHelper.getHomeSelectVod()?:""
        // Compares the key of the stored selection for this app_type with "questionType".
        selectByQuestionType = TiKuOnLineHelper.getSelectQuestionType(app_type).key == "questionType"
        isHaveCutQ = (tab_type == "4" || tab_type == "6" || tab_type == "5") && checkNullOrEmptyReturn0(book_id) == "0"
    }

    /**
     * Redraws the titles only; the question list is loaded separately.
     */
    override fun refresh() {
        showTitleAbout()
    }

    /**
     * A random session with an empty child title gets the random title; otherwise the child title
     * is shown only when it is non-empty.
     */
    private fun showTitleAbout() {
        getMView().showTitle(title)
        if (is_from_random && checkEmpty(child_title)) {
            getMView().showRandomTitle()
        } else {
            if (checkNotEmpty(child_title)) {
                getMView().showChildTitle(child_title)
            }
        }
    }

    /**
     * Two paths share the entered-answer request: a book's question list when is_from_book is set,
     * and otherwise an answer card chosen by wrong_type. Both rebuild the lists inside the zip
     * combiner and then call updateData on the main thread.
     */
    override fun getQuestionList() {
        // Entered text and file answers for this chapter. Because it is zipped with the list
        // request, both requests must emit before anything is shown.
        val enterQuestion = AllModelSingleton.getIiKuLineModel().getEnterQuestionAnswers("","",
                chapter_id,book_id,tab_key,app_id,app_type)
        if (is_from_book) {
            getMView().showWaitDialog("加载中")
            // The book list is requested with "2" when wrong_type is "wrong" and with "1" in every
            // other case.
            addDispose(Observable.zip(mainModel.getBookQuestionList(app_id,app_type,user_id,chapter_id,if (wrong_type == "wrong") "2" else "1"),
                    enterQuestion, BiFunction<BookQuestionListBean, List<QuestionEnterAnswerBean>, Boolean> { t1, t2 ->
                sourceQuestionList.clear()
                selectQuestionList.clear()
                // Every option's isSelect is reset to "2" before conversion, so the list starts
                // with no option marked.
                t1.question_list?.forEach {
                    statisticsQType(it)
                    for (item in it.option) {
                        item.isSelect = "2"
                    }
                    // Saved answers are wiped first, so a question with no matching book answer
                    // shows as unanswered.
                    if (fromType == 1001) {
                        it.user_answer = ""
                        it.is_right = ""
                        enterAnswerList.firstOrNull { answer->answer.question_id == it.question_id }?.let { answer->
                            it.user_answer = answer.answer
                            it.is_right = answer.is_right
                            enterAnswerList.remove(answer)
                        }
                    }
                    // Questions the conversion returns as null are dropped. When several entered
                    // answers share an id, lastOrNull keeps the last one.
                    TransUtils.onlineQuestionBeanToQuestionBean(app_type, app_id, user_id,tab_key,tab_type, it)?.let { q ->
                        t2.lastOrNull { ee-> ee.question_id == q.question_id }?.let { eq->
                            q.answer_text = eq.answer_text
                            q.answer_img = eq.answer_file
                        }
                        sourceQuestionList.add(q)
                    }
                }
                // A missing materials list becomes an empty list, so the view never receives null
                // from this path.
                materialList = t1.materials_list ?: mutableListOf()
                selectQuestionList.addAll(sourceQuestionList)
                true
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                isRefreshList = false
                updateData()
                getMView().hideDialog()
            },{
                sourceQuestionList.clear()
                selectQuestionList.clear()
                selectQuestionList.clear()
                materialList?.clear()
                updateData()
                getMView().hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))

        } else {

            // Any wrong_type other than "default", "collect" or "wrong" leaves answerCard null, so
            // nothing is requested and no wait dialog appears.
            val answerCard = when (wrong_type) {
                "default" -> {
                    mainModel.getHomeAnswerCardData(chapter_id, tab_key ?: "", tab_type, app_id, app_type, user_id, "", "0", "0",chapter_level,TiKuOnLineHelper.getSelectSchoolID(tab_key?:""))
                }
                "collect" -> {
                    mainModel.getCollectAnswerCardData(chapter_id, tab_key ?: "", app_id, app_type, user_id, "", "0", "0",TiKuOnLineHelper.getSelectSchoolID(tab_key?:""))
                }
                "wrong" -> {
                    mainModel.getWrongAnswerCardData(chapter_id, tab_key ?: "", app_id, app_type, user_id, "", "0", "0",TiKuOnLineHelper.getSelectSchoolID(tab_key?:""))
                }
                else -> {
                    null
                }
            }
            // Start time for the slow-load analytics event sent in the success handler.
            val time = System.currentTimeMillis()
            answerCard?.let {
                getMView().showWaitDialog("加载中")
                addDispose(Observable.zip(it, enterQuestion, BiFunction<TiKuOnlineAnswerCardBean, List<QuestionEnterAnswerBean>, Boolean> { t1, t2 ->
                    sourceQuestionList.clear()
                    selectQuestionList.clear()
                    // cacheList keeps the order in which items first appear. caseList groups
                    // questions by title_id, so all questions of one case sit at the position of
                    // the first of them.
                    val cacheList = ArrayList<QuestionAdapterBean>()
                    val caseList = HashMap<String, MutableList<QuestionBean>>()
                    var index = 0
                    t1.list.let {
                        it?.forEach {
                            statisticsQType(it)
                            for (item in it.option) {
                                item.isSelect = "2"
                            }
                            TransUtils.onlineQuestionBeanToQuestionBean(app_type, app_id, user_id,tab_key,tab_type, it)?.let { q ->
                                t2.lastOrNull { ee-> ee.question_id == q.question_id }?.let { eq->
                                    q.answer_text = eq.answer_text
                                    q.answer_img = eq.answer_file
                                }
                                // Example: A (title_id 0), B (9), C (0), D (9) builds cacheList
                                // [A, group 9 holding B and D, C], which flattens to A, B, D, C.
                                val caseId = checkNullOrEmptyReturn0(q.title_id)
                                if (caseId != "0") {
                                    if (!caseList.keys.contains(caseId)) {
                                        caseList[caseId] = mutableListOf(q)
                                        cacheList.add(QuestionAdapterBean().apply {
                                            this.questionList = caseList[caseId]
                                            this.itemQType = 2
                                        })
                                    } else {
                                        caseList[caseId]?.add(q)
                                    }
                                } else {
                                    cacheList.add(QuestionAdapterBean().apply {
                                        this.question = q
                                        this.itemQType = 1
                                    })
                                }
                            }
                        }
                    }
                    // Flattening numbers every question from 1 across singles and groups. The
                    // number is written to s_num only when tab_type is "6".
                    cacheList?.let {
                        it.forEach { question ->
                            if (question.getItemQType() == 1) {
                                question.question?.let { q ->
                                    index ++
                                    if (tab_type == "6"){
                                        q.s_num = index.toString()
                                    }
                                    sourceQuestionList.add(q)
                                }
                            } else {
                                question.questionList?.let { qList ->
                                    if (qList.size > 1){
                                        // Questions within a case are sorted ascending by
                                        // title_num read as an Int, after checkNullOrEmptyReturn0.
                                        // For example, title_num "3" and "1" come out as 1, 3.
                                        qList.sortWith(Comparator { o1, o2 ->
                                            return@Comparator checkNullOrEmptyReturn0(o1.title_num).toInt().compareTo(checkNullOrEmptyReturn0(o2.title_num).toInt())
                                        })
                                    }
                                    qList.forEach { q ->
                                        index ++
                                        if (tab_type == "6"){
                                            q.s_num = index.toString()
                                        }
                                        sourceQuestionList.add(q)
                                    }
                                }
                            }
                        }
                    }
                    // The grouping structures are temporary; only sourceQuestionList,
                    // selectQuestionList and materialList keep the result.
                    cacheList.clear()
                    caseList.clear()
                    materialList = t1.materials_list ?: mutableListOf()
                    selectQuestionList.addAll(sourceQuestionList)
                    true
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // A load of 5 s or longer sends "answer_card_time_1" with chapter_id and
                    // tab_key. For example, 6200 ms gives differ 6 after integer division. Any
                    // exception while sending is ignored.
                    try {
                        val differ = (System.currentTimeMillis() - time)/1000
                        if (differ >= 5){
                            val map = hashMapOf<String,String>()
                            map["chapter_id"] = chapter_id
                            map["tab_key"] = tab_key?:""
                            UMEventUtils.onEvent("answer_card_time_1",map)
                        }
                    } catch (e: Exception) {
                    }
                    isRefreshList = false
                    updateData()
                    getMView().hideDialog()
                    // The practice record is requested only for tab types "2", "4" and "5", as day
                    // types "4", "1" and "3". Its disposable is registered through addDispose.
                    val day_type = when(tab_type) {
                        "2" -> "4"
                        "4" -> "1"
                        "5" -> "3"
                        else -> ""
                    }
                    if (day_type != ""){
                        TiKuOnLineHelper.getQuestionRecord(app_id,app_type, user_id,tab_key,day_type) {
                            if (it != null){
                                getMView().showQuestionRecord(it)
                            }
                        }?.apply {
                            addDispose(this)
                        }
                    }
                }, {
                    // Same failure handling as the book path, with the stack trace also printed.
                    sourceQuestionList.clear()
                    selectQuestionList.clear()
                    materialList?.clear()
                    updateData()
                    getMView().hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    it.printStackTrace()
                }))
            }
        }
    }

    /**
     * Builds the list from JSON cached in the default MMKV store instead of the network. It calls
     * showData directly, so none of updateData's filters apply. A parse failure gives null, and
     * the view then receives an empty list.
     */
    override fun getQuestionListLocal() {
        val mmkv = MMKV.defaultMMKV()
        val questionListBean: List<OnlineQuestionBean>? = if (!StringUtils.isEmpty("year_review_card_data")) {
            try {
                GsonUtils.fromJson<List<OnlineQuestionBean>>(mmkv.decodeString("year_review_card_data"),
                        GsonUtils.getListType(OnlineQuestionBean::class.java))
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        val materialMmkv = MMKV.defaultMMKV()
        var materials: MutableList<MaterialsBean>? = null
        if (!StringUtils.isEmpty("sheet_material_data_1")) {
            try {
                materials = GsonUtils.fromJson<MutableList<MaterialsBean>>(materialMmkv.decodeString("sheet_material_data_1"),
                        GsonUtils.getListType(MaterialsBean::class.java))
            } catch (e: Exception) {
            }
        }
        materialList = materials
        sourceQuestionList.clear()
        // Random sessions recollect their tab values from the cached questions. statisticsQType
        // still adds nothing once typeSelectInit is true.
        if (is_from_random) {
            questionTypeList = mutableListOf()
            questionYearList = mutableListOf()
            caseStudiesNoSelectList = mutableListOf()
        }
        questionListBean?.forEach {
            TransUtils.onlineQuestionBeanToQuestionBean(app_type, app_id, user_id,tab_key,tab_type,it)?.let {
                sourceQuestionList.add(it)
                if (is_from_random) {
                    statisticsQType(it)
                }
            }
        }
        getMView().showData(sourceQuestionList, materialList)
        if (is_from_random) {
            if (questionYearList.size > 1) {
                // The years are compared as strings. For four-digit years this matches numeric
                // order: "2019", "2021", "2020" becomes 2021, 2020, 2019.
                questionYearList.sortByDescending { it }
            }
            getMView().initRandomTabSelect(questionTypeList, questionYearList)
        }
    }

    /**
     * Adds the question's type, or its question_type when selectByQuestionType is set, and its
     * year to the tab lists without duplicates. Empty values and "0" are skipped. Case ids are
     * always appended. Nothing is collected once typeSelectInit is true.
     */
    private fun statisticsQType(question: QuestionBean) {
        if (!typeSelectInit) {
            if (selectByQuestionType) {
                if (checkNotEmpty(question.question_type) && !questionTypeList.contains(question.question_type)) {
                    questionTypeList.add(question.question_type)
                }
            } else {
                if (checkNotEmpty(question.type) && !questionTypeList.contains(question.type)) {
                    questionTypeList.add(question.type)
                }
            }
            if (checkNotEmpty(question.title_id) && question.title_id != "0") {
                caseStudiesNoSelectList.add(question.title_id)
            }
            if (checkNotEmpty(question.year) && question.year != "0") {
                if (!questionYearList.contains(question.year)) {
                    questionYearList.add(question.year)
                }
            }
        }
    }

    /**
     * Same collection rules as the QuestionBean overload, except that no years are gathered.
     */
    private fun statisticsQType(question: OnlineQuestionBean) {
        if (!typeSelectInit) {
            if (selectByQuestionType) {
                if (checkNotEmpty(question.question_type) && !questionTypeList.contains(question.question_type)) {
                    questionTypeList.add(question.question_type)
                }
            } else {
                if (checkNotEmpty(question.type) && !questionTypeList.contains(question.type)) {
                    questionTypeList.add(question.type)
                }
            }
            if (checkNotEmpty(question.title_id) && question.title_id != "0") {
                caseStudiesNoSelectList.add(question.title_id)
            }
        }
    }

    /**
     * Removes only the first source question with this id; a null id is ignored.
     * selectQuestionList keeps the question until the next updateData.
     */
    override fun delQuestionInSource(questionId:String?) {
        questionId?.let {
            sourceQuestionList.firstOrNull { question-> question.question_id == it }?.let {
                sourceQuestionList.remove(it)
            }
        }
    }

    /**
     * Runs only after isRefreshList has been set. It redraws the adapter and, unless
     * isClearMoreChapter is set, reloads the practice record; it then clears both flags.
     */
    override fun refreshQuestion() {
        if (isRefreshList) {
            getMView().adapterNotifyDataSetChanged()
            if (!isClearMoreChapter){
                val day_type = when(tab_type) {
                    "2" -> "4"
                    "4" -> "1"
                    "5" -> "3"
                    else -> ""
                }
                TiKuOnLineHelper.getQuestionRecord(app_id,app_type, user_id,tab_key,day_type) {
                    if (it != null){
                        getMView().showQuestionRecord(it)
                    }
                }?.apply {
                    addDispose(this)
                }
            }
            isRefreshList = false
            isClearMoreChapter = false
        }
    }

    /**
     * Sends the ids of the currently filtered questions for a redo, not the whole source list.
     * isFrom is "wrong" or "collect" when wrong_type says so, and empty otherwise.
     */
    override fun reformQuestion(isWrongRedo : Boolean) {

        val isFrom = when (wrong_type) {
            "wrong" ->{
                "wrong"
            }
            "collect" ->{
                "collect"
            }
            else -> {
                ""
            }
        }
        getMView().showWaitDialog("")
        // For a wrong-only redo, keeps answered questions whose user_answer differs from answer.
        // For example, the answer/user pairs A/A, B/C and C/"" send only the id of the second
        // question.
        val question_ids = if (isWrongRedo) {
                selectQuestionList?.filter { it.user_answer != it.answer && it.user_answer.isNullOrEmpty().not() }?.joinToString (separator = ",",transform = { it.question_id }) ?: ""
            } else{
                selectQuestionList?.joinToString (separator = ",",transform = { it.question_id }) ?: ""
            }

        // On success the view reloads and "ADD_USER_ANSWER_SUCCESS" is posted on the default
        // EventBus. On failure the dialog is simply closed.
        addDispose(mainModel.reformQuestion(user_id,app_id,app_type,"",tab_key?:"",isFrom,question_ids,book_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    getMView().hideDialog()
                    getMView().reloadData()
                    EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                }, {
                    getMView().hideDialog()
                }))
    }

    /**
     * Applies the filters in a fixed order (chop, year, type, answer state, wrong count, case),
     * each narrowing the result of the one before, then shows the result with materialList.
     */
    override fun updateData() {
        if (needTypeSelect && !typeSelectInit) {
            getMView().initTypeSelect(questionTypeList)
            typeSelectInit = true
        }
        // clear() empties the same list object last passed to showData; the filters below then
        // replace the field with new lists.
        selectQuestionList.clear()
        selectQuestionList.addAll(sourceQuestionList)
        isSelected = !(getMView().getCutText() == "全部" && getMView().getYearText() == "全部"
                && getMView().getTypeText() == "全部" && getMView().getWrongText() == "全部"
                && getMView().getNumText() == "全部" && getMView().getCaseText() == "全部")
        if (isSelected) {
            if (getMView().getCutText() != "全部") {
                // "已斩的" keeps questions with is_chop "1", and "未斩的" keeps all others.
                if (getMView().getCutText() == "已斩的") {
                    selectQuestionList = ArrayList(selectQuestionList.filter { it.is_chop == "1" })
                } else if (getMView().getCutText() == "未斩的") {
                    selectQuestionList = ArrayList(selectQuestionList.filter { it.is_chop != "1" })
                }
            }
            if (getMView().getYearText() != "全部") {
                // Random sessions match the year label exactly. Other sessions filter by the year
                // selection saved on the home screen, not by the label text.
                if (is_from_random) {
                    selectQuestionList = ArrayList(selectQuestionList.filter { it.year == getMView().getYearText() })
                } else {
                    val yearInfo = TiKuOnLineHelper.getHomeSelectYear()
                    if (yearInfo != null) {
                        // A range such as "2015-2020" keeps years 2015 to 2020 inclusive. If any
                        // year fails to parse, the exception aborts this filter and the list stays
                        // as it was.
                        if (yearInfo.contains("-") && !yearInfo.startsWith("-")){
                            try {
                                val split = yearInfo.split("-")
                                val (start, end) = split[0].toInt() to split[1].toInt()
                                selectQuestionList = ArrayList(selectQuestionList.filter { checkNotEmpty(it.year) && it.year.toInt() in start..end})
                            } catch (e: Exception) {
                            }
                        } else {
                            // Without a max year for the current app type, no year filter applies.
                            val maxYear = TiKuOnLineHelper.getMaxYear(TiKuOnLineHelper.currentAppType)
                            if (!maxYear.isNullOrEmpty()) {
                                // For "-3" with max year 2024, questions after 2021 are removed.
                                // For any other value n, only questions whose year is non-zero and
                                // greater than max minus n are kept; for example, "5" keeps 2020
                                // and later.
                                selectQuestionList = if (yearInfo == "-3" || yearInfo == "-5"){
                                    ArrayList(selectQuestionList.filter { !(checkNullOrEmptyReturn0(yearInfo) != "0" && checkNullOrEmptyReturn0(it.year).toInt() > maxYear.toInt() + yearInfo.toInt()) })
                                } else {
                                    ArrayList(selectQuestionList.filter { checkNotEmpty(yearInfo) && checkNotEmpty(checkNullOrEmptyReturn0(it.year)) && checkNullOrEmptyReturn0(it.year) != "0" && checkNullOrEmptyReturn0(it.year).toInt() > maxYear.toInt() - yearInfo.toInt() })
                                }
                            }
                        }
                    }
                }
            }
            // The case-study label keeps questions with a non-empty title_id other than "0". Any
            // other label matches question_type directly, or type after mapping the label with
            // getTypeByTypeName and trimming type.
            if (getMView().getTypeText() != "全部") {
                if (selectByQuestionType) {
                    selectQuestionList = ArrayList(selectQuestionList.filter {
                        if (getMView().getTypeText() == TiKuOnLineHelper.tkCaseStudiesNoSelective) {
                            //案例分析题
                            checkNotEmpty(it.title_id) && it.title_id != "0"
                        } else {
                            getMView().getTypeText() == it.question_type
                        }
                    })
                } else {
                    selectQuestionList = ArrayList(selectQuestionList.filter {
                        if (getMView().getTypeText() == TiKuOnLineHelper.tkCaseStudiesNoSelective) {
                            //案例分析题
                            checkNotEmpty(it.title_id) && it.title_id != "0"
                        } else {
                            TiKuOnLineHelper.getTypeByTypeName(getMView().getTypeText()) == it.type.trim()
                        }
                    })
                }
            }
            // The filters compare user_answer with answer as plain strings: "做错的" keeps answered
            // questions whose answer differs, "未做的" keeps those with an empty answer, and "已做的"
            // keeps those with any answer.
            if (getMView().getWrongText() != "全部") {
                if (getMView().getWrongText() == "做错的") {
                    selectQuestionList = ArrayList(selectQuestionList.filter { !TextUtils.isEmpty(it.user_answer) }.filter { it.answer != it.user_answer })
                } else if (getMView().getWrongText() == "收藏的") {
                    selectQuestionList = ArrayList(selectQuestionList.filter { it.is_collect == "1" })
                } else if (getMView().getWrongText() == "未做的") {
                    selectQuestionList = ArrayList(selectQuestionList.filter { TextUtils.isEmpty(it.user_answer) })
                } else if (getMView().getWrongText() == "已做的") {
                    selectQuestionList = ArrayList(selectQuestionList.filter { !TextUtils.isEmpty(it.user_answer) })
                }
            }
            // "错3次及以上" reads user_wrong_count as an Int; the other two labels compare the string
            // exactly.
            if (getMView().getNumText() != "全部") {
                when (getMView().getNumText()) {
                    "错1次" -> {
                        selectQuestionList = ArrayList(selectQuestionList.filter { it.user_wrong_count == "1" })
                    }
                    "错2次" -> {
                        selectQuestionList = ArrayList(selectQuestionList.filter { it.user_wrong_count == "2" })
                    }
                    "错3次及以上" -> {
                        selectQuestionList = ArrayList(selectQuestionList.filter { it.user_wrong_count.toInt() >= 3 })
                    }
                }
            }
            // The case label also stores a home selection: "1" for case video, "0" for past-exam
            // video and "2" for high frequency. The store is cleared when the label is "全部", and
            // other labels neither filter nor store anything. The early returns show the same list
            // that the final call would.
            if (getMView().getCaseText() != "全部") {
                when (getMView().getCaseText()) {
                    "病例视频题", "病例视频" -> {
                        TiKuOnLineHelper.setHomeSelectVod("1")
                        selectQuestionList = ArrayList(selectQuestionList.filter { it.is_case == "1" })
                    }
                    "真题视频题", "真题视频" -> {
                        TiKuOnLineHelper.setHomeSelectVod("0")
                        selectQuestionList = ArrayList(selectQuestionList.filter { checkNotEmpty(it.media_id) && it.media_id != "0" })
                        getMView().showData(selectQuestionList, materialList)
                        return
                    }
                    "高频" -> {
                        TiKuOnLineHelper.setHomeSelectVod("2")
                        selectQuestionList = ArrayList(selectQuestionList.filter { it.is_high_test == "1" })
                        getMView().showData(selectQuestionList, materialList)
                        return
                    }
                }
            } else {
                TiKuOnLineHelper.setHomeSelectVod("")
            }
        }
        getMView().showData(selectQuestionList, materialList)
    }

    /**
     * Does nothing when no later chapter has questions. Otherwise it updates the chapter fields,
     * opens the same route with the current tab and filter arguments, and finishes this activity
     * once the new one arrives. The view must be an AnswerCardFragment, or the cast throws.
     */
    override fun changeNextChapter() {
        findNextChapter()?.let {
            chapter_id = it.chapter_id
            chapter_parent_id = it.parent_id
            // With a parent, the parent name becomes the title and the chapter name the child
            // title; a top-level chapter uses its own name as the title and no child title.
            if (checkNullOrEmptyReturn0(chapter_parent_id) != "0"){
                title = it.parent_name
                child_title = it.chapter_name
            } else {
                title = it.chapter_name
                child_title = ""
            }
            // Only the arguments listed here are set, so the new screen reads app_id, app_type,
            // form_type and is_from_random as absent and falls back to their defaults in initData.
            ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity")
                    .withString("title",title)
                    .withString("child_title",child_title)
                    .withString("chapter_id",it.chapter_id)
                    .withString("chapter_parent_id",it.parent_id)
                    .withString("tab_type",tab_type)
                    .withString("tab_key",tab_key)
                    .withString("wrong_type",wrong_type)
                    .withString("exam_type",exam_type)
                    .withString("chapter_level",chapter_level)
                    .withBoolean("is_next_chapter",true)
                    .withBoolean("is_from_book",is_from_book)
                    .withString("book_id",book_id)
                    .withString("book_short_name",book_short_title)
                    .navigation((getMView() as AnswerCardFragment).activity,object :NavCallback() {
                        override fun onArrival(postcard: Postcard?) {
                            getMView().finishActivity()
                        }
                    })
        }
    }

    /**
     * Scans the chapter list in order: the first loop consumes entries up to and including the
     * current chapter, and the second returns the first later entry whose count is not "0". For
     * example, with A, B (current), C (count 0) and D (count 3), D is returned. If the current
     * chapter is not in the list, the first loop consumes everything and the result is null.
     */
    private fun findNextChapter():NextChapterBean? {
        val lastChapter =  QuestionConstants.getNextChapters().iterator()
        // skip up to and including the current chapter
        while (lastChapter.hasNext() && lastChapter.next().chapter_id != chapter_id){
        }
        while (lastChapter.hasNext()){
            val next = lastChapter.next()
            if (checkNullOrEmptyReturn0(next.count) != "0") {
                return next
            }
        }
        return null
    }
}
