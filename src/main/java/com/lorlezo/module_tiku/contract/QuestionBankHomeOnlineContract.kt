package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * The home page of the question bank: a title bar over the question-bank and sheet pages. The
 * pages load their own data, so the contract declares no requests.
 */
interface QuestionBankHomeOnlineContract {
    interface View : IBaseView

    interface Presenter : IPresenter<View>
}
