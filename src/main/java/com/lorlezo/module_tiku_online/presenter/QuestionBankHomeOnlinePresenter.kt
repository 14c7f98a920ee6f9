package com.lorlezo.module_tiku_online.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.module_tiku.contract.QuestionBankHomeOnlineContract

/**
 * The home page only hosts its two pages, which load their own data.
 */
class QuestionBankHomeOnlinePresenter : BasePresenter<QuestionBankHomeOnlineContract.View>(), QuestionBankHomeOnlineContract.Presenter
