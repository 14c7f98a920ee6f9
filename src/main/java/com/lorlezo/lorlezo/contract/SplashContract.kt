/*
 * Pairs the splash view type with its presenter type; neither adds any methods.
 */
package com.lorlezo.lorlezo.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

interface SplashContract {
    interface View : IBaseView

    interface Presenter : IPresenter<View>
}
