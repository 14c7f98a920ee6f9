package com.lorlezo.lib_model.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * For screens that need a presenter slot but load nothing through one.
 */
interface EmptyContract {
    interface View : IBaseView

    interface Presenter : IPresenter<View>
}
