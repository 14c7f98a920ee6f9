/*
 * Drives the random-paper setup screen. It loads the random configuration and the user's saved
 * last settings, then builds the filter rows for the view: year, chapter, question type, source,
 * cut state, count and mode. It turns the chosen filters into a draw and hands the drawn questions
 * to an answer screen. getRandomData must run first, because randomBean and its pro_history feed
 * every later row build; selectTabIndex or setBookYearSubType then rebuilds the rows.
 * getRandomQuestionPro starts the chain getRandomQuestion, onRandomProQNum, getRandomQuestionNext,
 * onRandomQuestionList. The chapter tree is shared with the chapter picker through
 * QuestionConstants, and selectSubIds holds the chosen leaf chapter ids that the draw sends.
 */
package com.lorlezo.module_tiku_online.presenter.random

import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.QuestionAndMutableBean
import com.lorlezo.lib_model.bean.linetiku.RandomAgainBean
import com.lorlezo.lib_model.bean.linetiku.RandomChapter
import com.lorlezo.lib_model.bean.linetiku.RandomHBean
import com.lorlezo.lib_model.bean.linetiku.RandomProQNumBean
import com.lorlezo.lib_model.bean.linetiku.TiKuRandomBean
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.RandFlowTag
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.ExampleUtil
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.random.RandomContract
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Holds the state of one setup screen. Whether book_id.checkNullOrEmptyReturn0() is "0" splits
 * book mode from tab mode. The mode changes the catalogue title, the source labels, the tab_key
 * default and the prefix of the paper name.
 */
class RandomPresenter : BasePresenter<RandomContract.View>(), RandomContract.Presenter {

    /**
     * Last configuration from getRandomData. Its pro_history is the saved last draw, and
     * getRandomQuestion replaces it locally, so a later rebuild with syncing on restores the
     * newest settings without a reload.
     */
    private var randomBean: TiKuRandomBean? = null
    /**
     * Id of the current tab. It is taken from the history on load and from the chosen tab
     * afterwards; it is sent with each draw and is the category id for the sheet_muster unlock
     * route.
     */
    private var tabId = ""
    private var user_id = ""
    private var book_id = ""
    private var app_id = ""
    private var app_type = ""
    private var tab_key = ""
    private var tab_type = ""
    /**
     * Copied from the chosen tab's is_rand_exam; it is passed to the answer screens and written
     * into every cached answer row.
     */
    private var sheet_random_type = ""
    private var tab_name = ""

    /**
     * Label of the chapter row and title of the chapter picker; only in tab mode is it replaced by
     * the tab's own catalogue_title.
     */
    private var catalogue_title = "学科章节"

    /**
     * Entry source from the bundle's wrong_type; "collect" and "wrong" preselect the matching
     * source tab when no history is being restored.
     */
    private var sourceSelect = ""

    private var maxYear = ""

    private var minYear = ""

    /**
     * True only when the chapter row is shown alone: at most one question type and no year row.
     */
    private var isOnlySub = false

    /**
     * True when the helper's type set is keyed "questionType". It decides which request parameter
     * carries the type filter and sets is_type to "2" instead of "1".
     */
    private var isQuestionType = false

    /**
     * Deepest chapter depth seen by setChapterLevel. A value above 0 makes the view show chapters
     * as nested.
     */
    private var chapterMaxLevel = 0

    private var currentSynHis = false

    /**
     * Question type keys offered in the type row, one tab each after the leading all tab.
     */
    private var typeList: MutableList<String> = ArrayList()

    /**
     * Leaf chapter ids of the current selection, joined with commas as the draw's chapter filter.
     * setTopSelectData, changeSubSelect and changeSubSelectByTag clear and rebuild it.
     */
    private var selectSubIds: MutableList<String> = ArrayList()

    /**
     * The running question draw. It is kept out of addDispose so clearRequest can cancel just this
     * request.
     */
    private var getQDisposable: Disposable? = null

    // Whether the inline subject row was in use when the trial dialog was offered.
    private var trySwitchOn = false

    /**
     * Reads the launch arguments. Only in book mode does tab_key default to "chapter" and tab_type
     * get derived from it; in tab mode both stay empty until selectTabIndex fills them.
     */
    override fun initData(bundle: Bundle?) {
        book_id = bundle?.getString("book_id") ?: ""
        app_id = bundle?.getString("app_id").detailAppId()
        app_type = bundle?.getString("app_type").detailAppType()

        user_id = UserUtils.getUserIDByAppId(app_id)
        // Without a wrong_type argument the source is "default". That value matches neither
        // preselect case in finishTopSelect, so the source row starts on the all tab.
        sourceSelect = bundle?.getString("wrong_type") ?: "default"

        val questionTypeBean = TiKuOnLineHelper.getSelectQuestionType(app_type)
        isQuestionType = questionTypeBean.key == "questionType"

        // A missing value list leaves typeList empty, and finishTopSelect treats that like a
        // single type: no type row is shown.
        typeList = questionTypeBean.value ?: arrayListOf()

        if (book_id.checkNullOrEmptyReturn0() != "0") {
            tab_key =
                bundle?.getString("tab_key").emptyWithDefault("chapter")
            tab_type = TiKuOnLineHelper.changeTabKeyToType(tab_key)
        }
    }

    /**
     * Fetches the random configuration for the tab keys that getLocalTab reports. The view gets
     * the configuration and whether the saved history points at chapters that are now locked; on
     * failure it gets null and false.
     */
    override fun getRandomData() {
        getLocalTab { tabs ->
            AllModelSingleton.getIiKuLineModel()
                .getRandomData(book_id, tabs.joinToString(","), app_id, app_type)
                .ioToMainThread()
                .subscribe({ bean ->
                    randomBean = bean
                    tabId = bean.pro_history?.tab_id ?: ""
                    //历史记录中的章节是否已失效
                    val hisSubs = bean.pro_history?.sub?.split(",")
                    // With no saved chapter list the history counts as current. Example: history
                    // sub "11,12", where 12 is a top-level leaf whose is_unlock is "0", gives
                    // true, unless rand_unlock_type is "2".
                    val isOutOfDate = hisSubs != null && checkChapterOutOfDate(
                        bean.book_chapter, hisSubs, 0, true, bean.rand_unlock_type ?: ""
                    )
                    mView.showRandomData(bean, isOutOfDate)
                }, {
                    mView.showRandomData(null, false)
                }).let { addDispose(it) }
        }
    }


    /**
     * Switches to the tab at index select. It copies the tab's key, type, title and random type
     * into the presenter and rebuilds the rows from the tab's chapter list. The call is ignored
     * when the index is at or beyond question_tab.size or when randomBean is not loaded yet.
     */
    override fun selectTabIndex(isSyn: Boolean, select: Int) {
        randomBean?.let {
            if (it.question_tab.size > select) {
                val tabBean = it.question_tab[select]
                SpMMKVUtil.changeCurrentSheetTakKey(tabBean.study_tab_key ?: "")
                tabId = tabBean.id
                tab_key = tabBean.key
                tab_type = tabBean.type
                tab_name = tabBean.rand_title
                sheet_random_type = tabBean.is_rand_exam
                catalogue_title = if (book_id.checkNullOrEmptyReturn0() == "0") {
                    tabBean.catalogue_title.emptyWithDefault("学科章节")
                } else {
                    "学科章节"
                }
                // History is restored only when syncing is on and this is the tab the history was
                // saved for. Both id and key must match; otherwise the rows are built fresh.
                var isSelect = false
                if (isSyn) {
                    isSelect = tabId == randomBean?.pro_history?.tab_id && tab_key == randomBean?.pro_history?.tab_key
                }
                setTopSelectData(tabBean.chapter_list, tabBean.is_rand_year == "1", isSelect)
            }
        }
    }

    /**
     * Book-mode counterpart of selectTabIndex: builds the rows from the book's own chapter list
     * and year flag, and restores history whenever isSyn is true.
     */
    override fun setBookYearSubType(isSyn: Boolean) {
        randomBean?.let {
            setTopSelectData(it.book_chapter, it.is_rand_year == "1", isSyn)
        }
    }

    /**
     * 结构化数据 顶部标签
     */
    private fun setTopSelectData(
        chapterList: List<RandomChapter>,
        isHaveYear: Boolean,
        isSyn: Boolean
    ) {
        // Order matters here. The old selection is cleared and the previously shared chapter tree
        // is reset before the new list is levelled and published to QuestionConstants, so the
        // picker and changeSubSelect only see the new tree's marks.
        selectSubIds.clear()
        changeProChaptersSelect(QuestionConstants.getRandomChapters(), 0, false)
        var yearPosition = 0
        var subPosition = 0
        // Reset so that setChapterLevel measures only the new tree.
        chapterMaxLevel = 0
        setChapterLevel(chapterList, 0, isSyn, randomBean?.pro_history?.sub?.split(","), "")
        QuestionConstants.setRandomChapters(chapterList)

        //年份
        val yearTabs = ArrayList<RandFlowTag>()
        // Year row: index 0 is the all tab with an empty result, then one tab per entry of
        // ExampleUtil.randomYearList. List index i therefore sits at row position i + 1.
        if (isHaveYear) {
            val all = RandFlowTag("全部", true, false, "all")
            all.result = ""
            yearTabs.add(all)
            var defaultY =
                TiKuOnLineHelper.getYearStringByYear(randomBean?.pro_history?.year ?: "")
            ExampleUtil.randomYearList
                .forEachIndexed { index, s ->
                    val year = RandFlowTag(s, false, false, "")
                    year.result = TiKuOnLineHelper.getYearByYearString(s)
                    yearTabs.add(year)
                    if (isSyn && s == defaultY) {
                        yearPosition = index + 1
                    }
                }
            if (isSyn) {
                // A saved custom range wins over a single year. A tab labelled "min-max" with
                // result "max,min" is appended and selected; for example, min 2015 and max 2020
                // give the label 2015-2020 and the result 2020,2015. The early return skips the
                // empty custom placeholder added below.
                if (randomBean?.pro_history?.max_year.checkNotEmpty() && randomBean?.pro_history?.min_year.checkNotEmpty()) {
                    val custom =
                        RandFlowTag("${randomBean?.pro_history?.min_year}-${randomBean?.pro_history?.max_year}", false, false, "select")
                    custom.result = "${randomBean?.pro_history?.max_year},${randomBean?.pro_history?.min_year}"
                    yearTabs.add(custom)
                    yearPosition = yearTabs.lastIndex
                    //顶部选择器
                    finishTopSelect(chapterList, isHaveYear, isSyn, yearTabs, yearPosition, subPosition)
                    return
                }
            }
            // Without a restored range, the last tab is a custom placeholder tagged "select" with
            // no result, for the view to fill in.
            yearTabs.add(RandFlowTag("自定义", false, false, "select"))
        }

        //顶部选择器
        finishTopSelect(chapterList, isHaveYear, isSyn, yearTabs, yearPosition, subPosition)
    }

    /**
     * 顶部选择器
     */
    private fun finishTopSelect(
        chapterList: List<RandomChapter>,
        isHaveYear: Boolean,
        isSyn: Boolean,
        yearTabs: ArrayList<RandFlowTag>,
        yearPosition: Int,
        subPosition: Int
    ) {
        // Builds every remaining row and gives each to the view with its starting position.
        // Chapter tabs carry the chapter id as tag; the other rows use fixed tags such as "all",
        // "select", "number" and "number_a".
        mView.changeSubMenuName(catalogue_title)
        //章节
        var subPosition1 = subPosition
        var isAllLock = false
        val subTabs = ArrayList<RandFlowTag>()
        val subjectTabs = HashSet<Int>()
        var synAll = true
        // Every chapter becomes a tab. A chapter counts as locked when it or any descendant lacks
        // is_unlock "1", and one locked chapter also marks the all tab as locked.
        chapterList.forEachIndexed { index, tagBean ->
            val isLock = getIsLock(tagBean)
            if (isLock) {
                isAllLock = true
            }
            subTabs.add(RandFlowTag(tagBean.title, false, isLock, tagBean.chapter_id))
            if (isSyn) {
                randomBean?.pro_history?.sub?.split(",")?.let { subIds ->
                    if (isLock.not() && checkChapterIncludeId(tagBean, subIds)) {
                        subjectTabs.add(chapterList.indexOf(tagBean) + 1)
                    } else {
                        synAll = false
                    }
                }
            }
        }
        subTabs.add(0, RandFlowTag("全部", true, isAllLock, "all"))
        // When every chapter matched, the per-chapter marks are replaced by position 0, the all
        // tab. The same happens when the history had no chapter list, because synAll then stays
        // true. subPosition is 0 on every call.
        if (isSyn && synAll) {
            subjectTabs.clear()
            subjectTabs.add(subPosition1)
        }
        //题型
        val typeTabs = ArrayList<RandFlowTag>()
        val typeAllTabs = HashSet<Int>()
        val type = RandFlowTag("全部", true, false, "all")
        type.result = ""
        typeTabs.add(type)
        // Type row: history types mark positions index + 1. When none are marked, position 0 (the
        // all tab) is selected.
        typeList.forEachIndexed { index, typeKey ->
            if (isSyn && randomBean?.pro_history?.type?.split(",")?.contains(typeKey) == true
            ) {
                typeAllTabs.add(index + 1)
            }
            val typeTab = RandFlowTag(TiKuOnLineHelper.getTypeNameByType(typeKey), false, false, "")
            typeTab.result = typeKey
            typeTabs.add(typeTab)
        }
        if (typeAllTabs.isEmpty()) {
            typeAllTabs.clear()
            typeAllTabs.add(subPosition1)
        }

        // Four layouts: the chapter row alone (at most one type and no years), years plus
        // chapters, types plus chapters, or all three. The last flag asks for nested chapter
        // display when the tree is deeper than one level and the tab is not sheet_muster.
        if (typeList.size <= 1 && isHaveYear.not()) {
            isOnlySub = true
            //顶部标签显示数据
            mView.initSubjectTab(subTabs, randomBean?.pro_history?.show_chapter == "1", subjectTabs)
            mView.showSubLayout(subTabs, chapterMaxLevel > 0 && tab_key != "sheet_muster")
        } else if (typeList.size <= 1 && isHaveYear) {
            isOnlySub = false
            mView.initYearTab(yearTabs, yearPosition)
            mView.initSubjectTab(subTabs, randomBean?.pro_history?.show_chapter == "1", subjectTabs)
            mView.showYearSubLayout(subTabs, yearTabs, chapterMaxLevel > 0 && tab_key != "sheet_muster")
        } else if (isHaveYear.not()) {
            isOnlySub = false
            mView.initSubjectTab(subTabs, randomBean?.pro_history?.show_chapter == "1", subjectTabs)
            mView.initTypeTab(typeTabs, typeAllTabs)
            mView.showTypeSubLayout(subTabs, typeTabs, chapterMaxLevel > 0 && tab_key != "sheet_muster")
        } else {
            isOnlySub = false
            mView.initYearTab(yearTabs, yearPosition)
            mView.initSubjectTab(subTabs, randomBean?.pro_history?.show_chapter == "1", subjectTabs)
            mView.initTypeTab(typeTabs, typeAllTabs)
            mView.showYearSubTypeLayout(
                subTabs, yearTabs, typeTabs, chapterMaxLevel > 0 && tab_key != "sheet_muster")
        }
        // Recomputes selectSubIds from the leaves that setChapterLevel preselected and tells the
        // view. Without syncing, selectSubIds stays empty until the user picks.
        if (isSyn) {
            changeSubSelect(randomBean?.pro_history?.show_chapter == "1")
        }
        //来源
        var sourcePosition = 0
        val sourceTab = randomBean?.pro_history?.source

        val sourceTabs = ArrayList<RandFlowTag>()
        // Five source tabs in the order all, wrong, collection, unfinished, finished; the
        // book-mode labels scope them to this book. The position mapping below depends on this
        // order.
        if (book_id.checkNullOrEmptyReturn0() != "0") {
            sourceTabs.add(RandFlowTag("全部", false, false, "all"))
            sourceTabs.add(RandFlowTag("本书中我的错题", false, false, "wrong"))
            sourceTabs.add(RandFlowTag("本书中我的收藏", false, false, "collection"))
            sourceTabs.add(RandFlowTag("本书中未做的", false, false, "unfinished"))
            sourceTabs.add(RandFlowTag("本书中已做的", false, false, "finished"))
        } else {
            sourceTabs.add(RandFlowTag("全部", false, false, "all"))
            sourceTabs.add(RandFlowTag("错题", false, false, "wrong"))
            sourceTabs.add(RandFlowTag("收藏", false, false, "collection"))
            sourceTabs.add(RandFlowTag("未做的", false, false, "unfinished"))
            sourceTabs.add(RandFlowTag("已做的", false, false, "finished"))
        }
        // A restored history source takes priority over the entry source. The entry value for the
        // favourites tab at position 2 is "collect", not the tab tag "collection".
        if (isSyn) {
            sourcePosition = when (sourceTab) {
                "finished" -> 4
                "collection" -> 2
                "wrong" -> 1
                "unfinished" -> 3
                else -> 0
            }
        } else if (sourceSelect == "collect") {
            sourcePosition = 2
        } else if (sourceSelect == "wrong") {
            sourcePosition = 1
        }
        mView.initSourceTab(sourceTabs, sourcePosition)

        //斩题状态
        var cutPosition = 1
        val cutTab = randomBean?.pro_history?.cut
        val cutTabs = ArrayList<RandFlowTag>()
        cutTabs.add(RandFlowTag("全部", false, false, "0"))
        cutTabs.add(RandFlowTag("未斩的", false, false, "1"))
        cutTabs.add(RandFlowTag("已斩的", false, false, "2"))
        if (isSyn && cutTab != null) {
            cutPosition = when (cutTab) {
                "0" -> 0
                "2" -> 2
                else -> 1
            }
        }
        mView.initCutTab(cutTabs, cutPosition)
        //题量
        var countPosition = 0
        val countTab = randomBean?.pro_history?.num
        val countTabs = ArrayList<RandFlowTag>()
        val num15 = RandFlowTag("15题", false, false, "number")
        num15.result = "15"
        countTabs.add(num15)
        val num30 = RandFlowTag("30题", false, false, "number")
        num30.result = "30"
        if (countTab == "30") {
            countPosition = 1
        }
        countTabs.add(num30)
        val num50 = RandFlowTag("50题", false, false, "number")
        num50.result = "50"
        if (countTab == "50") {
            countPosition = 2
        }
        countTabs.add(num50)
        val num100 = RandFlowTag("100题", false, false, "number")
        num100.result = "100"
        if (countTab == "100") {
            countPosition = 3
        }
        countTabs.add(num100)
        // A saved count outside the presets and not "0" becomes a filled custom tab and is
        // selected. Example: num "20" adds a tab named from 20 with result "20" at position 4.
        if (isSyn && countTab != null && countTab != "0"
            && countTab != "15"
            && countTab != "30"
            && countTab != "50"
            && countTab != "100"
        ) {
            countPosition = 4
            val customTab = RandFlowTag(countTab + "题", false, false, "number_a")
            customTab.result = countTab.toString()
            countTabs.add(customTab)
        } else {
            // Otherwise the custom tab is an empty placeholder whose result the view supplies.
            val customTab = RandFlowTag("自定义", false, false, "number_a")
            customTab.result = ""
            countTabs.add(customTab)
        }
        mView.initNumTab(countTabs, if (isSyn)countPosition else 0)
        //模式
        var modelPosition = 0
        val modelTab = randomBean?.pro_history?.model
        // Mode tabs are ordered by result "3", "1", "2". A saved model "1" therefore maps to
        // position 1 and "2" to position 2; anything else selects the first tab, result "3".
        if (isSyn) {
            modelPosition = when (modelTab) {
                "1" -> 1
                "2" -> 2
                else -> 0
            }
        }
        val modelTabs = ArrayList<RandFlowTag>()
        val model3 = RandFlowTag("练习", false, false, "model")
        model3.result = "3"
        modelTabs.add(model3)
        val model1 = RandFlowTag("快刷", false, false, "model")
        model1.result = "1"
        modelTabs.add(model1)
        val model2 = RandFlowTag("考试", false, false, "model")
        model2.result = "2"
        modelTabs.add(model2)

        mView.initModelTab(modelTabs, modelPosition)
    }

    /**
     * 重置章节的选中和展开状态，并移除层级不符的章节
     */
    private fun changeProChaptersSelect(
        chapterList: MutableList<RandomChapter>?,
        level: Int,
        isCheckSelect: Boolean
    ) {
        // Walks from the last index down, so removeAt(i) never shifts entries not yet visited.
        // Every node is collapsed, and a leaf (item_type 1) stays checked only when isCheckSelect
        // is true and its id is in selectSubIds. An entry whose item_level differs from the
        // current depth is removed after its children are reset; a kept non-leaf is descended
        // into.
        if (chapterList != null) {
            for (i in chapterList.size - 1 downTo 0) {
                if (chapterList[i].item_type == 1 && isCheckSelect) {
                    chapterList[i].is_checked =
                        selectSubIds.contains(chapterList[i].chapter_id)
                } else {
                    chapterList[i].is_checked = false
                }
                chapterList[i].isExpanded = false
                if (chapterList[i].item_level != level) {
                    changeProChaptersSelect(chapterList[i].list, level + 1, isCheckSelect)
                    chapterList.removeAt(i)
                } else {
                    if (chapterList[i].item_type != 1) {
                        changeProChaptersSelect(chapterList[i].list, level + 1, isCheckSelect)
                    }
                }
            }
        }
    }

    /**
     * 检查章节是否已过期
     */
    private fun checkChapterOutOfDate(
        chapterList: MutableList<RandomChapter>,
        hisList: List<String>,
        level: Int,
        isUnlock: Boolean,
        unLockType: String
    ): Boolean {
        // With unlock type "2", setChapterLevel marks every chapter unlocked, so the history is
        // never reported as stale.
        if (unLockType == "2") {
            return false
        }
        // Returns true as soon as a history id names a locked leaf. At depth 0 only the leaf's own
        // flag counts; deeper, isUnlock says whether the direct parent is unlocked, and either one
        // being locked is enough. Branches are searched recursively.
        hisList.forEach { hisChapterId ->
            chapterList.forEach { tagBean ->
                if (tagBean.list.isNotEmpty()) {
                    if (checkChapterOutOfDate(
                            tagBean.list,
                            hisList,
                            level + 1,
                            tagBean.is_unlock == "1",
                            unLockType
                        )
                    ) {
                        return true
                    }
                } else {
                    if (tagBean.chapter_id == hisChapterId) {
                        if (level == 0) {
                            if (tagBean.is_unlock != "1") {
                                return true
                            }
                        } else {
                            if (tagBean.is_unlock != "1" || isUnlock.not()) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * 设置章节层级
     */
    private fun setChapterLevel(
        chapterList: List<RandomChapter>?,
        level: Int,
        isSyn: Boolean,
        hisList: List<String>?,
        parentLock: String?
    ) {
        // Prepares a chapter tree in place before it is published: clears checks, records depths,
        // propagates locks and marks leaves. chapterMaxLevel ends as the depth of the deepest
        // chapter, 0 for a flat list.
        if (chapterList != null) {
            chapterList.forEach { tagBean ->
                if (level > chapterMaxLevel) {
                    chapterMaxLevel = level
                }
                tagBean.is_checked = false
                tagBean.item_level = level
                // Lock rule: with rand_unlock_type "2" every chapter is unlocked. Otherwise, below
                // depth 0, a parent whose is_unlock is not "1" overwrites the child's value with
                // its own, so a child is unlocked only when it and every ancestor are. Example:
                // parent "0" and child "1" give the child "0".
                if (randomBean?.rand_unlock_type == "2") {
                    tagBean.is_unlock = "1"
                } else if (level != 0 && parentLock != "1") {
                    tagBean.is_unlock = parentLock
                }
                // Branches get item_level 0, while leaves get item_type 1 and keep their depth.
                // changeProChaptersSelect later compares item_level with the depth it is walking.
                if (tagBean.list.isNullOrEmpty().not()) {
                    tagBean.item_level = 0
                } else {
                    tagBean.item_type = 1
                    // A leaf is restored as checked only when syncing, unlocked and listed in the
                    // history.
                    if (isSyn && tagBean.is_unlock == "1" && hisList?.contains(tagBean.chapter_id) == true) {
                        tagBean.is_checked = true
                    }
                }
                setChapterLevel(
                    tagBean.list,
                    level + 1,
                    isSyn,
                    hisList,
                    tagBean.is_unlock
                )
            }
        }
    }

    /**
     * 是否存在未解锁的章节
     */
    private fun getIsLock(itemBean: RandomChapter): Boolean {
        // Depth-first: true if this chapter or any descendant lacks is_unlock "1". An unlocked
        // leaf returns false.
        if ("1" != itemBean.is_unlock) {
            return true
        }
        itemBean.list.forEach {
            if (getIsLock(it)) {
                return true
            }
        }
        return false
    }

    /**
     * Rebuilds selectSubIds from the checked leaves of the shared chapter tree. Only entries whose
     * level equals their depth are visited, and the ids go to the view with isSwitchOn passed
     * through.
     */
    override fun changeSubSelect(isSwitchOn: Boolean) {
        selectSubIds.clear()
        QuestionConstants.getRandomChapters().forEach {
            if (it.level == 0) {
                if (it.item_type == 1) {
                    if (it.is_checked) {
                        selectSubIds.add(it.chapter_id)
                    }
                } else {
                    changeSubChildSelect(it.list, 1)
                }
            }
        }
        mView.changeSubSelectResult(selectSubIds, false, isSwitchOn)
    }

    /**
     * Walk below the top of the tree with the same rule: only entries at this level count, and
     * branches are descended with level + 1.
     */
    private fun changeSubChildSelect(list: List<RandomChapter>, level: Int) {
        list.forEach {
            if (it.level == level) {
                if (it.item_type == 1) {
                    if (it.is_checked) {
                        selectSubIds.add(it.chapter_id)
                    }
                } else {
                    changeSubChildSelect(it.list, level + 1)
                }
            }
        }
    }

    /**
     * Rebuilds selectSubIds from the inline chapter row's selected tags without notifying the
     * view. An all tag selects every leaf under every top-level entry. Otherwise a top-level entry
     * counts when some tag equals its chapter_id, and then all of its leaves are added. An empty
     * list leaves selectSubIds empty.
     */
    override fun changeSubSelectByTag(list: List<RandFlowTag>) {
        selectSubIds.clear()
        if (list.isNotEmpty()) {
            val selectAll = list.count { it.tag == "all" } > 0
            QuestionConstants.getRandomChapters().forEach {
                if (it.level == 0) {
                    if (selectAll) {
                        if (it.item_type == 1) {
                            selectSubIds.add(it.chapter_id)
                        } else {
                            addChildSubSelect(it.list)
                        }
                    } else {
                        val count = list.count { tag -> tag.tag == it.chapter_id }
                        if (count > 0) {
                            if (it.item_type == 1) {
                                selectSubIds.add(it.chapter_id)
                            } else {
                                addChildSubSelect(it.list)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds every leaf id below the list, without the level check that changeSubChildSelect
     * applies.
     */
    private fun addChildSubSelect(list: List<RandomChapter>) {
        list.forEach {
            if (it.item_type == 1) {
                selectSubIds.add(it.chapter_id)
            } else {
                addChildSubSelect(it.list)
            }
        }
    }

    /**
     * Copies the current selection into the tree's checks and collapses the tree before opening
     * the picker titled with catalogue_title.
     */
    override fun goToSubSelect() {
        changeProChaptersSelect(QuestionConstants.getRandomChapters(), 0, true)
        ARouter.getInstance()
            .build("/online/RandomCActivity")
            .withString("title", catalogue_title)
            .navigation(mView.getCurrentContext())
    }

    /**
     * The subject entry was tapped. With the inline subject row off (false) the choice is made on
     * the chapter picker, whose result comes back as the RANDOM_CHAPTER_SELECT event; with the row
     * on there is nothing to open.
     */
    override fun changeSubVisible(isSwitchOn: Boolean) {
        if (!isSwitchOn) {
            goToSubSelect()
        }
    }

    override fun changeRandomName(
        yearTag: RandFlowTag?,
        sourceTag: RandFlowTag?,
        countTag: RandFlowTag?
    ) {
        // Builds the default paper name from segments joined by "_": the book prefix or the tab
        // name, then the year label, then the source name unless it is all, then the count tab's
        // name.
        val str = StringBuffer()
        if (book_id.checkNullOrEmptyReturn0() != "0") {
            str.append("本书题目_")
        } else {
            str.append("$tab_name" + "_")
        }
        yearTag?.also { year ->
            val yearResult = year.result
            if (year.tag != "all" && year.tag != "select") {
                str.append(TiKuOnLineHelper.getYearStringByYear(yearResult)).append("_")
            } else if (year.tag == "select") {
                // A custom range result is "max,min", so split[1] is the lower year. The result
                // 2020,2015 appends 2015, the range word, then 2020. A result without a comma adds
                // nothing.
                val split = yearResult.split(",")
                if (split.size > 1) {
                    str.append(split[1]).append("至").append(split[0]).append("_")
                }
            }
        }
        sourceTag?.let { source ->
            if (source.tag != "all") {
                val sourceResult = source.name
                str.append("$sourceResult" + "_")
            }
        }
        // The count segment has no trailing "_", so it is always last. getRandomQuestionNext drops
        // the last segment and appends the drawn count in its place.
        countTag?.let { count ->
            val countResult = count.name
            str.append(countResult)
        }
        mView.showRandomName(str.toString())
    }

    override fun getRandomQuestionPro(
        userInputName: String,
        randomTitle: String,
        yearTag: RandFlowTag?,
        subTags: MutableList<RandFlowTag>?,
        sourceTag: RandFlowTag?,
        cutTag: RandFlowTag?,
        countTag: RandFlowTag?,
        modelTag: RandFlowTag?,
        isSwitchOn: Boolean
    ) {
        // Each required tag must be chosen; the first missing one shows a toast and stops. Year,
        // chapters and types may be empty.
        sourceTag ?: kotlin.run { ToastUtils.showShort("请选择来源"); return }
        cutTag ?: kotlin.run { ToastUtils.showShort("请选择斩题状态");return }
        countTag ?: kotlin.run { ToastUtils.showShort("请选择题量");return }
        modelTag ?: kotlin.run { ToastUtils.showShort("请选择模式");return }
        // Drawing needs the network, which is checked before any request is made.
        if (NetworkUtils.isConnected().not()) {
            ToastUtils.showShort("该功能不支持离线答题，当前无网络，请检查网络设置");
            return
        }

        val year = yearTag?.result

        // Chapters come from selectSubIds, not from the arguments. subTags are the chosen question
        // types, joined by their result; no types gives null, which getRandomQuestion sends as
        // "all".
        val chapter_ids = selectSubIds.joinToString(",")

        val type = if (subTags.isNullOrEmpty()) null else subTags.joinToString(",") { it.result }
        // Trial case: the service has unlock type "2" and is not bought, so the view shows the
        // trial dialog with every argument, and its confirm comes back through
        // releaseRandomQuestion. The casts require the source and cut tags to be Strings.
        if (randomBean?.rand_unlock_type == "2" && randomBean?.is_unlock != "1") {
            trySwitchOn = isSwitchOn
            mView.showTryUseDialog(
                userInputName, randomTitle, year, (yearTag?.tag == "all"), chapter_ids, type,
                countTag.result, sourceTag.tag as String, cutTag.tag as String, randomBean?.is_rand_question == "1", modelTag.result
            )
        } else {
            getRandomQuestion(
                userInputName, randomTitle, year, (yearTag?.tag == "all"), chapter_ids, type,
                countTag.result, sourceTag.tag as String, cutTag.tag as String, modelTag.result, isSwitchOn
            )
        }
    }


    override fun getRandomQuestion(
        userInputName: String,
        randomTitle: String,
        year: String?,
        isAllYear: Boolean,
        chapter_ids: String?,
        type: String?,
        num: String?,
        source: String?,
        cut: String?,
        model: String?,
        isSwitchOn: Boolean
    ) {
        // Saves the chosen settings as the history, asks the server how many questions match, then
        // starts the draw. The loading layout shown here is replaced by the count text and closed
        // on finish or after navigation.
        mView.showLoadingQuestionLayout(SpanUtils().append("正在搜索符合您指令的题目...").create())
        val commitBean = RandomHBean()
        commitBean.tab_id = tabId
        commitBean.tab_key = tab_key
        // Year encoding: the all tab, null or empty sends "all". A single value is sent as year. A
        // comma pair fills min_year and max_year in numeric order and leaves year unset; for
        // example, "2020,2015" gives min 2015 and max 2020.
        if (isAllYear) {
            commitBean.year = "all"
        } else {
            if (year.isNullOrEmpty()) {
                commitBean.year = "all"
            } else {
                if (year.contains(",")) {
                    val split = year.split(",")
                    val min = if (split.isNotEmpty()) {
                        split[0].checkNullOrEmptyReturn0().toInt()
                    } else {
                        0
                    }
                    val max = if (split.size > 1) {
                        split[1].checkNullOrEmptyReturn0().toInt()
                    } else {
                        0
                    }
                    commitBean.min_year = minOf(min, max).toString()
                    commitBean.max_year = maxOf(min, max).toString()
                } else {
                    commitBean.year = year
                }
            }
        }
        chapter_ids?.let {
            commitBean.sub = it
        }
        if (type.isNullOrEmpty()) {
            commitBean.type = "all"
        } else {
            commitBean.type = type
        }
        // is_type tells the server which kind of type filter the type field holds.
        commitBean.is_type = if (isQuestionType) "2" else "1"

        commitBean.source = source.orEmpty()
        commitBean.cut = cut.orEmpty()
        commitBean.num = num.orEmpty()
        // Without a mode, practice "3" is saved; show_chapter records whether the inline chapter
        // row was on.
        commitBean.model = model ?: "3"
        commitBean.show_chapter = if (isSwitchOn.not()) "0" else "1"

        // Stored locally so that a later rebuild with syncing restores these settings without
        // reloading.
        randomBean?.pro_history = commitBean
        // Fire-and-forget save: both outcomes are ignored, and the count request below runs
        // regardless.
        AllModelSingleton.getIiKuLineModel()
            .commitRandomConfig(app_id, app_type, GsonUtils.toJson(commitBean), book_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
            }).let { addDispose(it) }

        // The type filter goes into one of two parameters depending on isQuestionType; the other
        // one is null.
        AllModelSingleton.getIiKuLineModel()
            .getRandomProQNum(
                book_id, tab_key, year, chapter_ids,
                if (isQuestionType) type else null, if (isQuestionType) null else type, cut, app_id, app_type
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onRandomProQNum(source, num, userInputName, randomTitle, year, chapter_ids, type, cut, model, it)
            }, {
                onRandomProQNumError()
            }).let { addDispose(it) }
    }

    private fun onRandomProQNum(type: String?, questionNum: String?,
                                userInputName: String,randomTitle: String,
                                year: String?, chapter_ids: String?, type2: String?,
                                cut: String?, model: String?,
                                bean: RandomProQNumBean) {
        // Here type is the source and type2 the type filter. The matching count is chosen by
        // source, and any other source uses all_num. Example: source "wrong" with wrong_num "12"
        // gives 12 and adds the wrong-question line first.
        val builder = SpanUtils()
        //搜索到的题
        val allNum = when (type) {
            "wrong" -> {
                builder.append("您的错题中，").append("\n")
                bean.wrong_num.checkNullOrEmptyReturn0().toInt()
            }
            "unfinished" -> {
                builder.append("您未做的题中，").append("\n")
                bean.not_num.checkNullOrEmptyReturn0().toInt()
            }
            "collection" -> {
                builder.append("您的收藏题中，").append("\n")
                bean.coll_num.checkNullOrEmptyReturn0().toInt()
            }
            "finished" -> {
                builder.append("您已做的题中，").append("\n")
                bean.do_num.checkNullOrEmptyReturn0().toInt()
            }
            else -> {
                bean.all_num.checkNullOrEmptyReturn0().toInt()
            }
        }
        // The message shows the matching count and the requested count, both in blue.
        builder.append("共 ")
        builder.append(allNum.toString()).setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
        builder.append(" 题符合您的指令，").append("\n")
            .append("您的题量设定为 ").append(questionNum.toString())
            .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
            .append(" 题，智能抽取中...")

        // When nothing matches, the flow finishes without drawing. Otherwise the count text
        // replaces the loading text and the draw starts; the total is passed on for the redraw
        // data.
        if (allNum <= 0) {
            mView.randomQuestionFinish()
        } else {
            mView.changeLoadingQuestionLayout(builder.create())
            getRandomQuestionNext(userInputName, randomTitle, year, chapter_ids, type2, questionNum, type, cut, allNum.toString(), model)
        }
    }

    private fun onRandomProQNumError() {
        mView.randomQuestionFinish()
    }

    /**
     * Draws the questions. On the io thread it groups case questions, numbers them in display
     * order and stores each one in the answer cache, then delivers them on the main thread.
     * currentTime stamps the cached rows and becomes random_time for the answer screen.
     */
    private fun getRandomQuestionNext(userInputName:String, randomTitle: String, year: String?, chapter_ids: String?,
                                      type2: String?, questionNum: String?,
                                      type: String?, cut: String?, allNum: String, model: String?) {
        var tempRandomTitle = ""
        val currentTime = TimeUtils.getNowMills()
        var isHaveCaseQuestion = false
        // isHaveCaseQuestion is true when the paper has case stems and the stored
        // RANDOM_CASE_QUESTION_SHOW string differs from today's date in yyyy-MM-dd form.
        getQDisposable = AllModelSingleton.getIiKuLineModel()
            .getRandomQuestion(
                book_id, tab_key, year, chapter_ids,
                if (isQuestionType) type2 else null, if (isQuestionType) null else type2,
                questionNum, type, cut, "1", app_id, app_type
            )
            .flatMap { cardBean ->
                isHaveCaseQuestion =
                    (cardBean.is_title_question == "1" && SpMMKVUtil.getInstance()
                        .decodeString("RANDOM_CASE_QUESTION_SHOW") != TimeUtils.getNowString(
                        TimeUtils.getSafeDateFormat(
                            "yyyy-MM-dd"
                        )
                    ))
                ObservableSource<QuestionAndMutableBean> { observer ->
                    val list = mutableListOf<QuestionBean>()
                    val dataList = mutableListOf<QuestionAdapterBean>()
                    val groupMap = mutableMapOf<String, MutableList<QuestionBean>>()
                    // A typed name is used as is. Otherwise the last segment of the generated name
                    // is replaced by the drawn count: A_B_30 with 27 questions drawn gives A_B_27
                    // plus the question suffix, and a name without "_" becomes "_27" plus the
                    // suffix.
                    if (userInputName.isNotEmpty()) {
                        tempRandomTitle = userInputName
                    } else {
                        try {
                            val data = randomTitle.split("_")
                            val str =
                                data.subList(0, data.lastIndex).joinToString("_") + "_" + cardBean.list?.size + "题"
                            tempRandomTitle = str
                        } catch (e: java.lang.Exception) {
                            tempRandomTitle = randomTitle
                        }
                    }
                    // Questions that fail conversion are skipped. The last answer entry with the
                    // same question_id supplies the answer text and image.
                    cardBean.list?.forEach {
                        val qBean = TransUtils.onlineQuestionBeanToQuestionBean(
                            app_type, app_id,
                            UserUtils.getUserIDByAppId(app_id), tab_key,
                            TiKuOnLineHelper.changeTabKeyToType(tab_key), it
                        )
                        qBean?.let { question ->
                            //赋值
                            val answerBean =
                                cardBean.answer_text?.findLast { two -> two.question_id == question.question_id }
                            answerBean?.let { two ->
                                question.answer_text = two.answer_text
                                question.answer_img = two.answer_file
                            }
                            //按案例题干、案例选项分组
                            val titleId = question.title_id.checkNullOrEmptyReturn0()
                            val optionId = question.option_id.checkNullOrEmptyReturn0()
                            if (titleId != "0") {
                                if (!groupMap.keys.contains("case_title_$titleId")) {
                                    //案例包含
                                    val caseQuestions = mutableListOf<QuestionBean>(question)
                                    groupMap["case_title_$titleId"] = caseQuestions
                                    val adapterBean = QuestionAdapterBean()
                                    adapterBean.questionList = caseQuestions
                                    adapterBean.itemQType = 2
                                    dataList.add(adapterBean)
                                } else {
                                    groupMap["case_title_$titleId"]?.add(question)
                                }
                            } else {
                                if (optionId != "0") {
                                    if (!groupMap.keys.contains("case_option_$optionId")) {
                                        //案例选项包含
                                        val caseQuestions = mutableListOf<QuestionBean>(question)
                                        groupMap["case_option_$optionId"] = caseQuestions
                                        val adapterBean = QuestionAdapterBean()
                                        adapterBean.questionList = caseQuestions
                                        adapterBean.itemQType = 3
                                        dataList.add(adapterBean)
                                    } else {
                                        groupMap["case_option_$optionId"]?.add(question)
                                    }
                                } else {
                                    val adapterBean = (QuestionAdapterBean()
                                        .apply {
                                            this.question = question
                                            itemQType = 1
                                        })
                                    dataList.add(adapterBean)
                                }
                            }
                        }
                    }
                    // Numbering runs over dataList, so s_num is 1-based in display order across
                    // singles and groups, and list receives the questions in the same order. Every
                    // question is cached with is_right "0" through insertOrReplace.
                    var index = 0
                    dataList.forEach {
                        if (it.itemQType == 1) {
                            it.question?.let { it1 ->
                                index += 1
                                it1.s_num = index.toString()
                                list.add(it1)
                                val bean = TransUtils.questionBeanToRDACacheBean(
                                    it1, "", book_id, model, sheet_random_type,
                                    tempRandomTitle, it1.tab_key, it1.app_id, it1.app_type, currentTime)
                                bean?.let { two ->
                                    two.is_right = "0"
                                    SqLiteHelper.getRDAnswerCacheBeanDao().insertOrReplace(two)
                                }
                            }
                        } else {
                            it.questionList?.let { it1 ->
                                if (it1.size > 1) {
                                    // s_num is a String, so it is compared by its numeric value:
                                    // "2" sorts before "10". The loop below then renumbers the
                                    // group from the running index.
                                    it1.sortWith(compareBy<QuestionBean>({ q -> q.s_num.checkNullOrEmptyReturn0().toIntOrNull() }, { q -> q.s_num }))
                                }
                                it1.forEach { two ->
                                    index += 1
                                    two.s_num = index.toString()
                                    list.add(two)
                                    val bean = TransUtils.questionBeanToRDACacheBean(
                                        two, "", book_id, model, sheet_random_type,
                                        tempRandomTitle, tab_key, app_id, app_type, currentTime)
                                    bean?.let { three ->
                                        three.is_right = "0"
                                        SqLiteHelper.getRDAnswerCacheBeanDao().insertOrReplace(three)
                                    }
                                }
                            }
                        }
                    }
                    dataList.clear()
                    groupMap.clear()
                    observer.onNext(
                        QuestionAndMutableBean(
                            list,
                            cardBean.materials_list
                        )
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onRandomQuestionList(model, currentTime, tempRandomTitle, isHaveCaseQuestion, year, chapter_ids,
                    type2, questionNum, type, cut, randomTitle, userInputName, allNum, it)
            }, {
                onRandomQuestionError(it)
            })
    }

    private fun onRandomQuestionList(model: String?, currentTime: Long, tempRandomTitle: String,
                                     isHaveCaseQuestion: Boolean,
                                     year: String?, chapter_ids: String?, type2: String?, questionNum: String?,
                                     type: String?, cut: String?, randomTitle: String,
                                     userInputName: String, allNum: String,
                                     bean: QuestionAndMutableBean) {
        // An empty draw just finishes. Otherwise is_rand_question is set, so a later trial dialog
        // is told a draw was made. After a 2 second pause the list and materials are published
        // through QuestionConstants and the redraw parameters are saved before navigating.
        if (bean.list.isNullOrEmpty().not()) {
            randomBean?.is_rand_question = "1"
            Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    QuestionConstants.setQuestionList(bean.list)
                    QuestionConstants.setMaterial(bean.materials_list)
                    val randomBeanPro = RandomAgainBean()
                    randomBeanPro.book_id = book_id
                    randomBeanPro.tab_key = tab_key
                    randomBeanPro.years = year
                    randomBeanPro.chapter_ids = chapter_ids
                    randomBeanPro.question_type = if (isQuestionType) type2 else null
                    randomBeanPro.type = if (isQuestionType) null else type2
                    randomBeanPro.num = questionNum
                    randomBeanPro.source = type
                    randomBeanPro.cut = cut
                    randomBeanPro.is_first = "1"
                    randomBeanPro.app_id = app_id
                    randomBeanPro.app_type = app_type
                    randomBeanPro.random_title = randomTitle

                    randomBeanPro.input_random_title = userInputName
                    randomBeanPro.total_count = allNum
                    // Saved as JSON under random_again_data: this draw's filters, both names,
                    // is_first "1" and the matching total.
                    SpMMKVUtil.getInstance()
                        .encode("random_again_data", GsonUtils.toJson(randomBeanPro))

                    // Exam mode gets one minute per question in milliseconds, so 30 questions give
                    // 1,800,000. random_again is true unless the service is trial type and not
                    // bought. The other modes open the answer card with the mode and the
                    // case-question flag.
                    if (model == "2") { //考试
                        //每题1分钟
                        val time = (bean.list?.size ?: 0) * 1 * 60 * 1000L

                        ARouterUtils.getDetailRoute(tempRandomTitle, app_id = app_id, app_type = app_type
                                , position = 0, chapter_id = "", chapter_parent_id = ""
                                , tab_type = tab_type, tab_key = tab_key
                                , wrong_type = "default", exam_type = "exam", total_time = time
                                , sheet_id = "", is_from_random = true, book_id = book_id
                                , random_title = tempRandomTitle, random_time = currentTime, sheet_random_type = sheet_random_type
                                , random_again = randomBean?.rand_unlock_type != "2" || randomBean?.is_unlock == "1")
                                .navigation(mView.getCurrentContext())
                    } else {
                        ARouter.getInstance()
                            .build("/online/TiKuOnlineRandomAnswerCardActivity")
                            .withString("title", tempRandomTitle)
                            .withString("tab_key", tab_key)
                            .withString("tab_type", tab_type)
                            .withString("book_id", book_id)
                            .withString("random_type", sheet_random_type)
                            .withString("app_id", app_id)
                            .withString("app_type", app_type)
                            .withString("random_title", tempRandomTitle)
                            .withLong("random_time", currentTime)
                            .withBoolean("random_again", randomBean?.rand_unlock_type != "2" || randomBean?.is_unlock == "1")
                            .withString("answer_model", model)
                            .withBoolean("IS_HAVE_CASE_QUESTION", isHaveCaseQuestion)
                            .navigation(mView.getCurrentContext())
                    }
                    mView.hideLoadingQuestionLayout()
                }.let { addDispose(it) }
        } else {
            mView.randomQuestionFinish()
        }
    }

    /**
     * Ends the loading state and toasts the message that WebManager builds from the error.
     */
    private fun onRandomQuestionError(e: Throwable) {
        mView.randomQuestionFinish()
        ToastUtils.showShort(WebManager.setThrowable(e))

    }

    /**
     * Opens the shop page for randomBean's service_id, which is null until the configuration has
     * loaded.
     */
    override fun goToBuyRandom() {
        ARouterUtils.goToShopDetailActivity(
            randomBean?.service_id, 1, app_id, app_type, mView.getCurrentContext()
        )
    }

    /**
     * Opens the purchase page of the random-paper service.
     */
    override fun getBuyUrl() {
        goToBuyRandom()
    }

    /**
     * The free trial draw offered by the trial dialog: [title] is the final paper name (typed or
     * generated) and [is_first] the first-draw flag the draw request carries ("1", which the draw
     * always sends).
     */
    override fun releaseRandomQuestion(
        title: String, year: String?, isAllYear: Boolean, chapter_ids: String?, type: String?,
        num: String?, is_first: String, source: String?, cut: String?, model: String?
    ) {
        // The dialog's final name serves as both the typed name and the generated name, and the
        // inline row state saved in trySwitchOn is reused.
        getRandomQuestion(title, title, year, isAllYear, chapter_ids, type, num, source, cut, model, trySwitchOn)
    }

    override fun goToHistory() {
        ARouter.getInstance()
            .build("/online/RandomHistoryActivity")
            .withString("book_id", book_id)
            .withString("app_id", app_id)
            .withString("app_type", app_type)
            .navigation(mView.getCurrentContext())
    }

    /**
     * Cancels only the running draw; the other requests are disposed through addDispose.
     */
    override fun clearRequest() {
        getQDisposable?.dispose()
    }

    override fun refresh() {
    }

    /**
     * A sheet_muster tab opens the sheet group page for tabId, with a callback that does nothing.
     * Any other tab gives the view an in-app event URL built from app_type and tab_key.
     */
    override fun unlockSubject() {
        if (tab_key == "sheet_muster") {
            ARouter.getInstance()
                .build("/online/MockaoGroupActivity")
                .withString("category_id", tabId)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .navigation(mView.getCurrentContext(),
                    object : NavigationCallback {
                        override fun onFound(postcard: Postcard?) {
                        }

                        override fun onLost(postcard: Postcard?) {
                        }

                        override fun onArrival(postcard: Postcard?) {
                        }

                        override fun onInterrupt(postcard: Postcard?) {
                        }
                    })
        } else {
            val url = "tikuapp://Event?event_code=jump_tiku_home&app_type=${app_type}&tab_key=${tab_key}"
            mView.unlockJumpUrl(url)
        }
    }

    /**
     * Saves the sync choice locally and sends "2" when on and "1" when off; the server's reply is
     * ignored.
     */
    override fun commitRandomHistorySetting(isSyn: Boolean) {
        TiKuOnLineHelper.saveRDHistorySyn(isSyn)
        AllModelSingleton.getIiKuLineModel()
            .commitRandomConfigStatus(
                if (isSyn) {
                    "2"
                } else {
                    "1"
                }
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {

            }).let { addDispose(it) }
    }

    /**
     * Calls result exactly once. With a local tab config it passes the keys of tabs whose is_show
     * is "1". Without one it asks the server for the default order and splits sort_str on commas;
     * an empty or failed reply still calls result, with an empty list.
     */
    private fun getLocalTab(result: (List<String>) -> Unit) {
        val tabs = TiKuOnLineHelper.getQuestionTab(app_type)?.question_tab
        val tabsList = arrayListOf<String>()
        if (tabs.isNullOrEmpty().not()) {
            tabsList.addAll(tabs!!.filter { it.is_show == "1" }.flatMap { listOf(it.key) })
            result(tabsList)
        } else {
            //请求配置,获取默认tab顺序
            AllModelSingleton.getIiKuLineModel()
                .getTKHomeTabSort(app_id, app_type)
                .ioToMainThread()
                .subscribe({
                    if (it.sort_str.isNullOrEmpty()
                            .not()
                    ) {
                        tabsList.addAll(
                            it.sort_str!!.split(",").toMutableList()
                        )
                    }
                    result(tabsList)
                }, {
                    result(tabsList)
                })
                .let { addDispose(it) }
        }
    }

    /**
     * True if any leaf at or below bean has its id in subList; a null subList gives false.
     */
    private fun checkChapterIncludeId(
        bean: RandomChapter,
        subList: List<String>?
    ): Boolean {
        if (bean.list.isNullOrEmpty().not()) {
            bean.list.forEach {
                if (checkChapterIncludeId(
                        it,
                        subList
                    )
                ) {
                    return true
                }
            }
        } else {
            if (subList?.contains(bean.chapter_id) == true) {
                return true
            }
        }
        return false
    }

     fun getCatalogue_title(): String {
        return catalogue_title
    }

     fun setCatalogue_title(catalogue_title: String) {
        this.catalogue_title = catalogue_title
    }

     fun getSourceSelect(): String {
        return sourceSelect
    }

     fun setSourceSelect(sourceSelect: String) {
        this.sourceSelect = sourceSelect
    }

     fun getMaxYear(): String {
        return maxYear
    }

     fun setMaxYear(maxYear: String) {
        this.maxYear = maxYear
    }

     fun getMinYear(): String {
        return minYear
    }

     fun setMinYear(minYear: String) {
        this.minYear = minYear
    }

     fun isQuestionType(): Boolean {
        return isQuestionType
    }

     fun setQuestionType(isQuestionType: Boolean) {
        this.isQuestionType = isQuestionType
    }

     fun getChapterMaxLevel(): Int {
        return chapterMaxLevel
    }

     fun setChapterMaxLevel(chapterMaxLevel: Int) {
        this.chapterMaxLevel = chapterMaxLevel
    }

     fun getCurrentSynHis(): Boolean {
        return currentSynHis
    }

     fun setCurrentSynHis(currentSynHis: Boolean) {
        this.currentSynHis = currentSynHis
    }

     fun getTypeList(): MutableList<String> {
        return typeList
    }

     fun setTypeList(typeList: MutableList<String>) {
        this.typeList = typeList
    }

     /**
      * Returns the live list, so a caller's changes alter the next draw's chapter filter.
      */
     fun getSelectSubIds(): MutableList<String> {
        return selectSubIds
    }

     fun setSelectSubIds(selectSubIds: MutableList<String>) {
        this.selectSubIds = selectSubIds
    }
}
