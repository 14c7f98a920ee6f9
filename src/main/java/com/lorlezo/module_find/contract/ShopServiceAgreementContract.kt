package com.lorlezo.module_find.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * The service agreement page shown before an order; it only shows the agreement's web page.
 */
interface ShopServiceAgreementContract {
    interface View : IBaseView

    interface Presenter : IPresenter<View>
}
