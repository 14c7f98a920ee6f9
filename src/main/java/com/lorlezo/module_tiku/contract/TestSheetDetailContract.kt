package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.bean.tiku.SheetQuestionBean

/**
 * A test-centre sheet: its detail (title, picture, description, export), collecting it,
 * unlocking it, and its wrong, collected, note and comment pages.
 */
interface TestSheetDetailContract {
    interface Presenter : IPresenter<View> {
        fun addCollect()
        fun goToComment()
        fun goToWrong()
        fun goToCollect()
        fun clearAnswerRecord(sheetQuestionBean: SheetQuestionBean?)
        fun goToNote()
        fun clearLock(type: String)
        fun addSheetUserNum()
    }

    interface View : IBaseView {
        fun showDetailData(bean: SheetInfoNewBean?)
        fun showTitle(title: String)
        fun showExport(show: Boolean)
        fun showDesc(desc: String)
        fun showHeaderImg(url: String)
        fun updateView()
    }
}
