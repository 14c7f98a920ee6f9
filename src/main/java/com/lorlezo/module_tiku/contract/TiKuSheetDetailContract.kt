package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.bean.tiku.SheetQuestionBean

/**
 * A question sheet: its detail (title, background, picture, description, export), collecting
 * it, redoing it, unlocking it, and its wrong, collected, note and comment pages.
 */
interface TiKuSheetDetailContract {
    interface Presenter : IPresenter<View> {
        fun addCollect()
        fun goToComment()
        fun goToWrong()
        fun goToCollect()
        fun clearAnswerRecord(isWrongRedo: Boolean, sheetQuestionBean: SheetQuestionBean?)
        fun goToNote()
        fun clearLock(type: String)
        fun addSheetUserNum()
    }

    interface View : IBaseView {
        fun showDetailData(bean: SheetInfoNewBean?)
        fun showTitle(title: String)
        fun showExport(show: Boolean)
        fun showDesc(desc: String)
        fun showSheetBg(bgRes: Int)
        fun showHeaderImg(url: String)
        fun updateView()
    }
}
