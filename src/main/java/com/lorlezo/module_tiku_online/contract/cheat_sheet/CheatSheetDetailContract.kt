package com.lorlezo.module_tiku_online.contract.cheat_sheet

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean

/**
 * A cheat sheet ("small-copy") page: its title, description, header image and unlocking.
 */
interface CheatSheetDetailContract {
    interface View : IBaseView {
        /**
         * null when the sheet could not be loaded.
         */
        fun showDetailData(bean: SheetInfoNewBean?)
        fun showTitle(title: String)
        fun showDesc(desc: String)
        fun showHeaderImg(url: String)
    }

    interface Presenter : IPresenter<View> {
        fun clearLock(type: String)
    }
}
