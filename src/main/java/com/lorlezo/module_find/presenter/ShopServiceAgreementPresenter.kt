package com.lorlezo.module_find.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.module_find.contract.ShopServiceAgreementContract

/**
 * The service agreement page loads nothing through its presenter.
 */
class ShopServiceAgreementPresenter : BasePresenter<ShopServiceAgreementContract.View>(), ShopServiceAgreementContract.Presenter
