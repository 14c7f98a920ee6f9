/*
 * Declares the view and presenter sides of the random question-building screen. The presenter
 * takes a configuration Bundle and handles the data, unlock, question-list, person-count and user
 * random-data requests. The view is driven through its show* callbacks, which build the source,
 * number, mode, type, chapter, year and scope flows. After that, the view moves on through a
 * start* method or closes itself.
 */
package com.lorlezo.module_tiku_online.contract

import android.os.Bundle

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineRandomBean
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.widget.RandFlowLayout

interface TiKuOnlineRandomContract {
    interface View : IBaseView {
        fun showDataSuccess(bean: TiKuOnlineRandomBean)
        fun showFromFlow()
        fun showNumberFlow()
        fun showModeFlow()
        fun showTypeFlow()
        /**
         * The unlock info is nullable, so implementations must handle the case where none is
         * given.
         */
        fun showBtnLock(btnUnlockInfo: OnLineChapterBean?)
        /**
         * The chapter and year callbacks each say whether the other list is also present, and
         * whether the screen was opened for a book.
         */
        fun showChapterFlow(isNeedLock: Boolean, isHaveYear: Boolean, chapterList: MutableList<OnLineChapterBean>,isFromBook: Boolean)
        fun showYearFlow(isNeedLock: Boolean, isHaveChapter: Boolean, yearList: MutableList<OnLineChapterBean>,isFromBook: Boolean)
        fun unlockBtnSuccess()
        fun showTopicScopeFlow(isNeedLock: Boolean, chapterList: MutableList<OnLineChapterBean>, yearList: MutableList<OnLineChapterBean>)
        /**
         * The bean can be null, so the view must handle an empty result.
         */
        fun showQuestionList(bean: TiKuOnlineAnswerCardBean?)
        fun showReview()
        fun showPersonNumber(personNumber: String)
        /** The source the screen was opened for ("wrong", "collect" or "default"). */
        fun getDataType(): String?
        fun startRandomActivity(user_id: String?, data_type: String?, app_id: String?, app_type: String?,
                                index: Int, is_online: Boolean, page: String)
        fun startCalculatePPT(bean: TiKuOnlineAnswerCardBean)
        fun startUnderstandBrowse(bean: TiKuOnlineAnswerCardBean)
        fun startRandomAnswer(bean: TiKuOnlineAnswerCardBean)
        fun finishCurrent()
    }

    interface Presenter : IPresenter<TiKuOnlineRandomContract.View> {
        fun setConfigData(bundle: Bundle?)
        fun getSelectList(flow: RandFlowLayout, isType: Boolean): ArrayList<String>
        fun requestUnLock(type: String)
        /**
         * Takes the same year, chapter, type, count and source filters as requestUserRandomData,
         * which also adds a mode.
         */
        fun requestQuestionList(year_id: String, chapter_id: String, question_type: String, type: String, num: String, source: String)
        fun requestAddPersonNumber(appId: String?, appType: String?, userId: String?)
        fun requestUserRandomData(year_id: String, chapter_id: String, question_type: String, num: String, source: String, mode: String, type: String)
    }

}
