package com.lorlezo.lorlezo.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lorlezo.contract.SplashContract

/**
 * The splash screen decides everything itself (signature check, privacy consent, where to go);
 * its presenter has no requests of its own.
 */
class SplashPresenter : BasePresenter<SplashContract.View>(), SplashContract.Presenter
