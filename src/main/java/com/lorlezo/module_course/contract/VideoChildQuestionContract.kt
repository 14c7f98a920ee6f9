/*
 * Declares a view with no methods of its own, and a presenter that fetches the questions of one
 * video from its id, title, course and app data.
 */
package com.lorlezo.module_course.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * The questions linked to a video.
 */
interface VideoChildQuestionContract {
    interface View : IBaseView

    interface Presenter : IPresenter<View> {
        fun getVideoQuestion(vodId: String, vodTitle: String, classId: String, appId: String?, appType: String?, isClearQuestion: Boolean)
    }
}
