package com.lorlezo.module_tiku.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * The question-bank tab strip of the home page. The tabs come from the local caches
 * (TiKuOnLineHelper) through HomePageViewModel, so neither side declares a request.
 */
interface TiKuHomeOnlineContract {
    interface View : IBaseView

    interface Presenter : IPresenter<View>
}
