/*
 * Holds the state shared by the question-detail pages: the loaded question list, mode flags, ids
 * and LiveData signals that pages post to and observe. Tag lists and case-study titles are fetched
 * on the io scheduler, delivered on the main thread and posted into LiveData entries that callers
 * must first register in tagMap or titlesMap under the question id or titles id. Each key is
 * recorded in a history list after its first successful fetch, so later calls for that key do
 * nothing. Every subscription goes into compositeDisposable, which onCleared disposes.
 * getAdChapterId derives a chapter id from either the view model's own chapter fields or the given
 * question.
 */
package com.lorlezo.module_tiku_online.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.model.AllModelSingleton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.LinkedHashMap

class TiKuQuestionDetailViewModel : ViewModel() {

    /**
     * Fetches the tag list for bean once. It returns at once when no tag LiveData is registered at
     * all, and skips ids already in tagGetHistoryFlagList. An id is recorded only when a result
     * arrives, so two calls made before the first reply both hit the network. A failed call leaves
     * the id unrecorded, so a later call retries it.
     */
    fun requestTagList(bean: QuestionBean, overloadNum: Int = 2) {
        if (tagMap.isEmpty()) {
            return
        }
        if (!tagGetHistoryFlagList.contains(bean.question_id)) {
            // Sheet questions use the sheet endpoint with sheetTypeId unless the page came from
            // isFromTC. Every other case, including sheet questions when isFromTC is set, uses the
            // plain detail endpoint with tab_key.
            val observable =
                if (bean.tab_key == "sheet" && !isFromTC) {
                    AllModelSingleton.getIiKuLineModel().getSheetDetailTag(
                        bean.app_id,
                        bean.questionTiType,
                        bean.user_id,
                        bean.question_id, sheetTypeId
                    )
                } else {
                    AllModelSingleton.getIiKuLineModel().getDetailTag(
                        bean.app_id,
                        bean.questionTiType,
                        bean.tab_key,
                        bean.user_id,
                        bean.question_id
                    )
                }
            val disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
                    tagGetHistoryFlagList.add(bean.question_id)
                    // If no LiveData is registered for this question id, the result is dropped but
                    // the id stays recorded, so it is not fetched again.
                    tagMap[bean.question_id]?.postValue(list)
                }, {
                    // Errors are only printed; no LiveData is posted, so observers keep their
                    // previous value.
                    it.printStackTrace()
                })
            // Kept so that onCleared can cancel a request still in flight when the screen goes
            // away.
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Same fetch-once pattern as requestTagList, keyed by titlesId in titlesIdGetHistoryFlagList.
     * It also skips any titlesId for which checkNullOrEmptyReturn0 returns "0".
     */
    fun requestCaseCommonTitlesList(appId: String, appType: String, titlesId: String) {
        if (titlesMap.isEmpty()) {
            return
        }
        if (!titlesIdGetHistoryFlagList.contains(titlesId) && checkNullOrEmptyReturn0(titlesId) != "0") {
            val disposable = AllModelSingleton.getIiKuLineModel()
                .getCaseCommonTitles(appId, appType, titlesId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    titlesIdGetHistoryFlagList.add(titlesId)
                    titlesMap[titlesId]?.postValue(list)

                }, {
                    it.printStackTrace()
                })
            compositeDisposable.add(disposable)
        }
    }

    override fun onCleared() {
        // Disposing cancels every pending tag and titles request, so no callback can post into
        // LiveData after the view model is cleared.
        compositeDisposable.dispose()
        super.onCleared()
    }

    var imgResult: ((List<String>) -> Unit)? = null
    /*转场动画完成后，获取ViewPager的高度*/
    var parentFragmentViewpagerHeight = 0
    var bookId: String? = null
    var isReview = false
    var isExam = false
    var isWrongQuestionClear = false
    var isFromTC = false
    var isFromDaily = false
    var isFromDailyChallenge = false
    var isFromSimulationExam = false
    var isFromRandom = false
    var randomTime = 0L
    /**
     * -1 means no scroll position has been stored.
     */
    var scrollPosition = -1
    var isCaseStudies = false
    var examOutChopQ = false
    var list: MutableList<QuestionBean> = mutableListOf()
    var caseStudiesList: List<QuestionBean>? = mutableListOf()
    var materialList: List<MaterialsBean>? = mutableListOf()
    var isSee: MutableLiveData<Boolean> = MutableLiveData()
    var change: MutableLiveData<Float> = MutableLiveData()

    var night: MutableLiveData<Boolean> = MutableLiveData()
    var currentQuestion: MutableLiveData<QuestionBean> = MutableLiveData()
    var next: MutableLiveData<Boolean> = MutableLiveData()
    var showNextChapter: MutableLiveData<String> = MutableLiveData()
    /**
     * A LinkedHashMap, so answers are iterated in the order they were first put in.
     */
    var examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean> = linkedMapOf()
    var cutStateChange: MutableLiveData<String> = MutableLiveData()
    var redoQuestion: MutableLiveData<String> = MutableLiveData()
    var playTCAllIndex: MutableLiveData<Int> = MutableLiveData()
    var playTCAllIndexChange: MutableLiveData<Int> = MutableLiveData()
    var enterAnswerClick: MutableLiveData<Boolean> = MutableLiveData()
    var editEnterAnswerClick: MutableLiveData<Boolean> = MutableLiveData()
    var enterAnswerRefresh: MutableLiveData<String> = MutableLiveData()
    var showBottomRightWrong: MutableLiveData<Boolean> = MutableLiveData()
    var commitBottomRightWrong: MutableLiveData<Int> = MutableLiveData()
    var showTitleBarCommentSearch: MutableLiveData<Boolean> = MutableLiveData()
    var showChildTitle: MutableLiveData<Boolean> = MutableLiveData()
    var isExamTitle = false

    /**
     *试卷 状态 缓存用户填的答案 和 题目
     */
    var examCacheAnswerList: MutableList<String> = mutableListOf()

    /**
     * tab_type = 1 EveryDay
     * tab_type = 2 Tiku_Chapter
     * tab_type = 3 Skill
     * tab_type = 4 Paper_Chapter
     * tab_type = 5 Paper_Year
     * tab_type = 6 Paper_typeMistakes
     */
    var tabKey: String = ""
    var tabType: String = ""


    var tcRealTabKey: String = ""
    var tcRealTabType: String = ""

    /**
     * type = 0 整卷
     * type = 1 某道大题
     * type = 2 随机错题上传的空字符串
     * type = 3 顽固 新增的
     * type = 4 知识点
     */
    var wrongType: String = ""

    /**
     * 评论的界面 播放 的类型  提问键值: question 回答键值:answer
     */
    var commentSource: String = "question"

    /**
     * 试卷ID
     */
    var sheetID = ""

    /**
     * app类型
     */
    var appType = ""

    /**
     * 课程ID
     */
    var appID = ""
    var chapterId: String = ""
    var chapterParentId: String = ""
    var title: String = ""
    var childTitle: String = ""
    var exam_tips: String = ""
    var randomTitle: String = ""
    var sheetRandomType = ""
    var sheetTypeId = ""
    var vodClassId = ""
    var vodId = ""
    /**
     * Keyed by question_id. A caller must put a LiveData here before calling requestTagList,
     * otherwise the fetched tags are never delivered.
     */
    var tagMap = linkedMapOf<String, MutableLiveData<List<TiKuQuestionTagBean>>>()
    /**
     * Keyed by titlesId. It works the same way as tagMap for requestCaseCommonTitlesList.
     */
    var titlesMap = linkedMapOf<String, MutableLiveData<List<CaseTitlesBean>>>()
    /**
     * These ArrayLists are checked with contains, which is a linear scan. Ids are only ever added
     * to them, never removed.
     */
    var titlesIdGetHistoryFlagList = arrayListOf<String>()
    var tagGetHistoryFlagList = arrayListOf<String>()

    var isHaveCReward = false
    var isCommentOutSize = false
    var isHaveCutQ = false
    var isHaveChildTitle = false
    /**
     * The same instance collects every request. After onCleared disposes it, RxJava disposes at
     * once anything later added to it.
     */
    var compositeDisposable = CompositeDisposable()
    var haveAnswerModel = false
    var isHaveNote = MutableLiveData<Boolean>()
    var refreshCommentNum = MutableLiveData<Boolean>()
    var addExplainNote = MutableLiveData<String>()

    /**
     * When both chapterParentId and chapterId are empty, the id comes from the question according
     * to bean.tab_type. Otherwise it comes from this view model's fields according to tabType. In
     * both cases the parent id wins unless checkNullOrEmptyReturn0 turns it into "0", in which
     * case the child id is used. For example, with tabType "4", chapterParentId "12" and chapterId
     * "30", the result is "12"; with chapterParentId "0", it is "30". A null bean or an unlisted
     * type gives "".
     */
    fun getAdChapterId(bean: QuestionBean?): String {
        return if (checkEmpty(chapterParentId) && checkEmpty(chapterId)) {
            /*当没有接收到chapterId时才去使用讲义的chapterId*/
            when (bean?.tab_type) {
                "2" -> {
                    /*根据讲义知识点获取ChapterId*/
                    if (checkNullOrEmptyReturn0(bean.chapter_parent_id) == "0") {
                        /*当讲义的父知识点是0时使用讲义的子知识点ID*/
                        bean.chapter_id
                    } else {
                        /*当讲义的父知识点不是0时使用讲义的父知识点ID*/
                        bean.chapter_parent_id
                    }
                }
                "4" -> {
                    if (checkNullOrEmptyReturn0(bean.chapter_parent_id) == "0") {
                        /*当讲义的父知识点是0时使用讲义的子知识点ID*/
                        bean.chapter_id
                    } else {
                        /*当讲义的父知识点不是0时使用讲义的父知识点ID*/
                        bean.chapter_parent_id
                    }
                }
                "5" -> {
                    // For year-type questions, any year that does not map to "0" is returned as
                    // is, before the chapter ids are consulted.
                    if (checkNullOrEmptyReturn0(bean.year) == "0") {
                        /*当QuestionBean的year为0的时，去使用chapter，否则去使用year*/
                        if (checkNullOrEmptyReturn0(bean.chapter_parent_id) == "0") {
                            /*当讲义的父知识点是0时使用讲义的子知识点ID*/
                            bean.chapter_id
                        } else {
                            /*当讲义的父知识点不是0时使用讲义的父知识点ID*/
                            bean.chapter_parent_id
                        }
                    } else {
                        /*使用讲义的年份*/
                        bean.year
                    }
                }
                "6" -> {
                    // Type "6" reads the separate disorder chapter fields of the question rather
                    // than chapter_id and chapter_parent_id.
                    if (checkNullOrEmptyReturn0(bean.chapter_disorder_parent_id) == "0") {
                        /*当讲义的父知识点是0时使用讲义的子知识点ID*/
                        bean.chapter_disorder_id
                    } else {
                        /*当讲义的父知识点不是0时使用讲义的父知识点ID*/
                        bean.chapter_disorder_parent_id
                    }
                }
                else -> ""
            }
        } else {
            // Types "2", "4", "5" and "6" all share the parent-or-child rule. "100" always returns
            // chapterId, even when it is empty.
            when (tabType) {
                "4" -> {
                    /*试卷-章节使用父知识点*/
                    if (checkNullOrEmptyReturn0(chapterParentId) == "0") {
                        /*当讲义的父知识点是0时使用讲义的子知识点ID*/
                        chapterId
                    } else {
                        /*当讲义的父知识点不是0时使用讲义的父知识点ID*/
                        chapterParentId
                    }
                }
                "6" -> {
                    /*试卷-错题使用父知识点*/
                    if (checkNullOrEmptyReturn0(chapterParentId) == "0") {
                        /*当讲义的父知识点是0时使用讲义的子知识点ID*/
                        chapterId
                    } else {
                        /*当讲义的父知识点不是0时使用讲义的父知识点ID*/
                        chapterParentId
                    }
                }
                /*试卷-年份使用父知识点*/
                "5" -> {
                    if (checkNullOrEmptyReturn0(chapterParentId) == "0") {
                        /*当讲义的父知识点是0时使用讲义的子知识点ID*/
                        chapterId
                    } else {
                        /*当讲义的父知识点不是0时使用讲义的父知识点ID*/
                        chapterParentId
                    }
                }
                /*知识点-章节使用父知识点*/
                "2" -> {
                    if (checkNullOrEmptyReturn0(chapterParentId) == "0") {
                        /*当讲义的父知识点是0时使用讲义的子知识点ID*/
                        chapterId
                    } else {
                        /*当讲义的父知识点不是0时使用讲义的父知识点ID*/
                        chapterParentId
                    }
                }
                "100" -> {
                    /*只使用 chapterId*/
                    chapterId
                }
                else -> {
                    ""
                }
            }
        }
    }

    var commentRuleImg = ""
    var commentRuleDes = ""
    var clearQuestionList: ArrayList<String> = arrayListOf()
    var cutOptionsMap: LinkedHashMap<String, List<String>> = linkedMapOf()


    /**
     * Returns the question's own s_num when position is inside list and s_num is not empty.
     * Otherwise it counts from one: position 4 with an empty s_num gives "5", and so does position
     * 4 beyond the end of the list.
     */
    fun getCurrentIndex(position: Int): String {
        return if (list.size > position && checkNotEmpty(list[position].s_num)) {
            list[position].s_num
        } else {
            return "${(position + 1)}"
        }
    }

    /**
     * Uses the last question's s_num if it has one, else the list size. For example, 20 questions
     * whose last s_num is empty give "20". list.last() throws on an empty list, so this must only
     * be read once questions are loaded.
     */
    val maxIndex: String get() {
        return if (checkNotEmpty(list.last().s_num)) {
            list.last().s_num
        } else {
            return list.size.toString()
        }
    }

    /**
     * Reads the LiveData value directly, so it is null until some page has set currentQuestion.
     */
    val currentQuestion_2: QuestionBean? get() {
        return currentQuestion.value
    }

    /**
     * Removes only the first question with a matching id. The break is required: carrying on
     * iterating after removing from the list would throw ConcurrentModificationException.
     */
    fun removeQuestionByQuestionId(questionId: String?) {
        for (bean in list) {
            if (bean.question_id == questionId) {
                list.remove(bean)
                break
            }
        }
    }

    /**
     * Asks the page showing bean to reload its entered answer and its comments.
     */
    fun refreshCommentList(bean: QuestionBean) {
        // Posts only the question id, so each page's observer has to compare it with its own
        // question. postValue makes this callable from any thread.
        enterAnswerRefresh.postValue(bean.question_id)
    }


}
