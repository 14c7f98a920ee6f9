package com.lorlezo.module_my.presenter

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.presenter.BasePresenter

/**
 * Presenter of the identity pages. The work-unit page searches AMap itself and asks nothing of it
 * yet.
 */
class IdentityAuthenPresenter : BasePresenter<IBaseView>()
