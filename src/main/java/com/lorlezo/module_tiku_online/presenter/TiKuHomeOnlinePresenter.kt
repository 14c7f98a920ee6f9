package com.lorlezo.module_tiku_online.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.module_tiku.contract.TiKuHomeOnlineContract

/**
 * The tab strip reads the chosen question banks from TiKuOnLineHelper's caches, so the presenter
 * only holds the view.
 */
class TiKuHomeOnlinePresenter : BasePresenter<TiKuHomeOnlineContract.View>(), TiKuHomeOnlineContract.Presenter
