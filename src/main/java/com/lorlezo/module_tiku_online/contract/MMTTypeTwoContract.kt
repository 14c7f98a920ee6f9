package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemChildBean
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean

/**
 * The paper list of the man-machine test, type 2: the papers by tab, unlocking a paper
 * (its sheet info, then the unlock), opening a paper.
 */
interface MMTTypeTwoContract {
    interface View : IBaseView {
        fun showPaperList(list: List<ManMachineTabBean>)
        fun unlockSheet(sheetInfo: SheetInfoNewBean, sheetId: String)
    }

    interface Presenter : IPresenter<View> {
        fun getPapersInfo()
        fun unlockSheet(sheetId: String)
        fun clearLock(sheetId: String, type: String)
        fun toDoQuestion(sheetInfo: ManMachineItemChildBean)
    }
}
