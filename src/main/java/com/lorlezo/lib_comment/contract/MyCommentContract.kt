package com.lorlezo.lib_comment.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * Pairs "my comments" (one comment page per question bank tab) with its presenter.
 */
interface MyCommentContract {
    interface View : IBaseView

    interface Presenter : IPresenter<View>
}
