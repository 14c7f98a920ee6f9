package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.MachineReviewBean

/**
 * The man-machine test papers the user has handed in, to review.
 */
interface ReviewPapersContract {
    interface View : IBaseView {
        fun showPapers(list: MutableList<MachineReviewBean>)
        /**
         * The empty view of the list, with the given icon.
         */
        fun showNullDataView(iconResId: Int): android.view.View
    }

    interface Presenter : IPresenter<View> {
        fun getPapersList(appId: String, appType: String)
    }
}
