/*
 * Declares the two sides of the random-paper screen as nested interfaces: a View extending
 * IBaseView that receives display calls, and a Presenter bound to that View through
 * IPresenter<View> that receives user actions. Filter rows reach the View as lists of RandFlowTag
 * plus the checked position: one Int index for year, source, cut, count and mode, and a
 * HashSet<Int> of indexes for subjects and types. Picks return to the Presenter either as
 * RandFlowTag objects or as plain strings, and question-loading text travels as
 * SpannableStringBuilder.
 */
package com.lorlezo.module_tiku_online.contract.random

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.RandomQuestionTab
import com.lorlezo.lib_model.bean.linetiku.TiKuRandomBean
import com.lorlezo.lib_model.bean.tiku.RandFlowTag

/**
 * Random paper setup: the presenter builds the filter rows (year, chapters, type, source, cut,
 * count, mode) from the bank's random data, the View shows them and hands the picks back.
 */
interface RandomContract {
    /**
     * Every method here returns Unit, so the View only takes data to display and never hands
     * values back through return types.
     */
    interface View : IBaseView {
        /**
         * The bank's random data ([isOutOfDate]: the saved filters name stale chapters); null
         * when loading failed.
         */
        fun showRandomData(randomBean: TiKuRandomBean?, isOutOfDate: Boolean)
        fun showRandomTab(randomBean: TiKuRandomBean, list: MutableList<RandomQuestionTab>, isBook: Boolean)
        fun changeSubMenuName(name: String)
        fun showSubLayout(list: MutableList<RandFlowTag>, showRight: Boolean)
        /**
         * These show*SubLayout variants differ only in the extra lists they get beside the sub
         * list: type, year, or both year and type. Each one also takes showRight.
         */
        fun showTypeSubLayout(sub: MutableList<RandFlowTag>, type: MutableList<RandFlowTag>, showRight: Boolean)
        fun showYearSubLayout(sub: MutableList<RandFlowTag>, year: MutableList<RandFlowTag>, showRight: Boolean)
        fun showYearSubTypeLayout(sub: MutableList<RandFlowTag>, year: MutableList<RandFlowTag>, type: MutableList<RandFlowTag>, showRight: Boolean)
        fun initYearTab(year: MutableList<RandFlowTag>, checkIndex: Int)
        fun initSubjectTab(list: MutableList<RandFlowTag>, hideRight: Boolean, checkSet: HashSet<Int>)
        fun initTypeTab(type: MutableList<RandFlowTag>, checkSet: HashSet<Int>)
        fun initSourceTab(list: MutableList<RandFlowTag>, checkIndex: Int)
        fun initCutTab(list: MutableList<RandFlowTag>, checkIndex: Int)
        fun initNumTab(list: MutableList<RandFlowTag>, checkIndex: Int)
        fun initModelTab(list: MutableList<RandFlowTag>, checkIndex: Int)
        fun changeSubSelectResult(list: MutableList<String>, isNext: Boolean, showChapter: Boolean)
        /**
         * Each chosen filter arrives here as nullable text, so an unset filter can come through as
         * null. The isAllYear flag travels separately from yearStr.
         */
        fun showTryUseDialog(userInputName: String, randomTitle: String, yearStr: String?, isAllYear: Boolean, subStr: String?,
                             typeStr: String?, numStr: String?, sourceStr: String?, cutStr: String?, isAlreadyUse: Boolean, modelStr: String?)
        fun showLoadingQuestionLayout(span: SpannableStringBuilder)
        fun changeLoadingQuestionLayout(span: SpannableStringBuilder)
        fun randomQuestionFinish()
        fun hideLoadingQuestionLayout()
        fun unlockJumpUrl(url: String)
        fun showRandomName(name: String)
    }

    interface Presenter : IPresenter<View> {
        fun getRandomData()
        fun selectTabIndex(isSyn: Boolean, select: Int)
        fun setBookYearSubType(isSyn: Boolean)
        fun changeSubSelect(isSwitchOn: Boolean)
        fun changeSubSelectByTag(list: List<RandFlowTag>)
        fun goToSubSelect()
        fun changeSubVisible(isSwitchOn: Boolean)
        fun changeRandomName(yearTag: RandFlowTag?, sourceTag: RandFlowTag?, countTag: RandFlowTag?)
        /**
         * Takes the picks as nullable RandFlowTag values. getRandomQuestion below takes the same
         * filters as nullable strings instead, with chapters as one chapter_ids string, plus a
         * type string and an isAllYear flag.
         */
        fun getRandomQuestionPro(userInputName: String, randomTitle: String, yearTag: RandFlowTag?, subTags: MutableList<RandFlowTag>?,
                                 sourceTag: RandFlowTag?, cutTag: RandFlowTag?, countTag: RandFlowTag?, modelTag: RandFlowTag?, isSwitchOn: Boolean)
        fun getRandomQuestion(userInputName: String, randomTitle: String, year: String?, isAllYear: Boolean, chapter_ids: String?, type: String?,
                              num: String?, source: String?, cut: String?, model: String?, isSwitchOn: Boolean)
        fun goToBuyRandom()
        fun getBuyUrl()
        /**
         * Unlike getRandomQuestion, it has no userInputName or isSwitchOn parameter, and it needs
         * is_first as non-null text.
         */
        fun releaseRandomQuestion(title: String, year: String?, isAllYear: Boolean, chapter_ids: String?, type: String?,
                                  num: String?, is_first: String, source: String?, cut: String?, model: String?)
        fun goToHistory()
        fun clearRequest()
        fun unlockSubject()
        fun commitRandomHistorySetting(isSyn: Boolean)
    }
}
