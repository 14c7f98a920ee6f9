package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionTab

/**
 * The chapter list of one home tab (also its wrong, collected and noted views): the chapter tree,
 * the home filter header, the school search bar, the top ad and chapter unlocking.
 */
interface SubjectContract {
    interface View : IBaseView {
        fun showChapterList(chapterList: MutableList<OnLineChapterBean>)
        fun unlockSuccess()
        fun showQuestionRecord(record: OnlineUserAnswerCacheBean)
        fun loadFailed()
        fun showTopAD(adImgUrl: String)
        fun showSiftLayout(content: String, isScroll: Boolean)
        fun hideSiftLayout()
        /**
         * 1: the school empty view, else the plain one.
         */
        fun setListEmptyView(style: Int)
        fun showSchoolSearch(schoolName: String, tabKey: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData()
        fun requestUnlock(type: String, item: UnlockBean)
        fun getTiKuSearchRecord()
        fun goToSchoolSelect()
        fun requestTab(tabBean: QuestionTab?, question_type: String?)
    }
}
