/*
 * Divides one chapter tab into a presenter that loads the chapter tree or a learned chapter's
 * questions, and a view that receives them. getRealQuestion takes the chapter and
 * toTCRealQuestions gets it back with its QuestionAndMutableBean, so the view knows which chapter
 * the questions belong to.
 */
package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.QuestionAndMutableBean
import com.lorlezo.lib_model.bean.tiku.NextChapterBean
import com.lorlezo.lib_model.bean.tiku.SheetChapter

/**
 * One tab of a test-centre sheet (all, to review, learned, commented): its chapter tree, and the
 * questions of a learned chapter.
 */
interface TestCenterItemContract {
    interface Presenter : IPresenter<View> {
        /**
         * from selects the tab; TestSheetDetailFragment builds one page for each
         * ArouterParams.TestCenterFrom state.
         */
        fun getSheetQuestionOrChapterData(sheet_id: String, sheet_type: String, haveTestSee: Boolean, is_unlock: String,
                                          from: Int, app_id: String, app_type: String)
        fun getAllNextChapterList(): List<NextChapterBean>
        fun getRealQuestion(chapter: SheetChapter, sheet_id: String, chapter_id: String?, user_id: String,
                            app_id: String, app_type: String, order: String)
    }

    interface View : IBaseView {
        fun showMultiList(data: MutableList<SheetChapter>)
        fun toTCRealQuestions(chapter: SheetChapter, bean: QuestionAndMutableBean)
        fun changeProgress(progress: Int, max: Int)
    }
}
