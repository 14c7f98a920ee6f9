package com.lorlezo.module_tiku_online.contract

import android.os.Bundle

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineRandomBean
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.widget.RandFlowLayout

/**
 * Pairs the random-question screen's View with its Presenter. The View only renders results and
 * never loads data itself.
 */
interface TiKuOnlineRandomContract {
    interface View : IBaseView {
        fun showDataSuccess(bean: TiKuOnlineRandomBean)
        fun showFromFlow()
        fun showNumberFlow()
        fun showModeFlow()
        fun showTypeFlow()
        fun showBtnLock(btnUnlockInfo: OnLineChapterBean)
        fun showChapterFlow(isNeedLock: Boolean, isHaveYear: Boolean, chapterList: List<OnLineChapterBean>,isFromBook: Boolean)
        fun showYearFlow(isNeedLock: Boolean, isHaveChapter: Boolean, yearList: List<OnLineChapterBean>,isFromBook: Boolean)
        fun unlockBtnSuccess()
        fun showTopicScopeFlow(isNeedLock: Boolean, chapterList: List<OnLineChapterBean>, yearList: List<OnLineChapterBean>)
        fun showQuestionList(bean: TiKuOnlineAnswerCardBean)
        fun showReview()
        fun showPersonNumber(personNumber: String)
    }

    interface Presenter : IPresenter<TiKuOnlineRandomContract.View> {
        fun setConfigData(bundle: Bundle)
        fun getSelectList(flow: RandFlowLayout, isType: Boolean): ArrayList<String>
        fun requestUnLock(type: String)
        /**
         * Every filter is passed as a String, including the count in num.
         */
        fun requestQuestionList(year_id: String, chapter_id: String, question_type: String, type: String, num: String, source: String)
        fun requestAddPersonNumber(appId: String, appType: String, userId: String)
    }

}
