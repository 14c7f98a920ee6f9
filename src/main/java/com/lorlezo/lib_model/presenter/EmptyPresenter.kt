package com.lorlezo.lib_model.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.contract.EmptyContract

/**
 * A presenter that loads nothing.
 */
class EmptyPresenter : BasePresenter<EmptyContract.View>(), EmptyContract.Presenter
