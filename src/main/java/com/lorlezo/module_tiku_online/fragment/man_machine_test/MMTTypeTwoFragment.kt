/*
 * Follows the same flow as type 1 through its own presenter. Every tap on the select button
 * fetches the papers, and showPaperList opens the picker. The picker's callbacks either ask to
 * unlock a paper or open it. A locked paper comes back through unlockSheet, where UnlockHelper's
 * result clears the lock on the server.
 */
package com.lorlezo.module_tiku_online.fragment.man_machine_test

import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.MMTTypeTwoContract
import com.lorlezo.module_tiku_online.presenter.MMTTypeTwoPresenter
import kotlinx.android.synthetic.main.fragment_mmt_papers.*

/**
 * The man-machine test, type 2 (route /online/MMTypeTwoActivity): 选择试卷 loads the papers into
 * the paper picker.
 */
class MMTTypeTwoFragment : BasePresenterFragment<String, MMTTypeTwoContract.View, MMTTypeTwoContract.Presenter>(),
    MMTTypeTwoContract.View {

    private val mPresenter = MMTTypeTwoPresenter()
    override fun getPresenter(): IPresenter<MMTTypeTwoContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_mmt_papers

    override fun initView() {
        // Nothing is loaded when the screen starts; the list only comes after this tap.
        tv_select_papers.clickWithTrigger { mPresenter.getPapersInfo() }
    }

    /** The papers by tab and item in the paper picker: a tap opens a paper or offers its unlock. */
    override fun showPaperList(list: List<ManMachineTabBean>) {
        DialogHelper.showSelectPapersDialog(mActivity, list, { mPresenter.unlockSheet(it) }, { mPresenter.toDoQuestion(it) })
    }

    override fun unlockSheet(sheetInfo: SheetInfoNewBean, sheetId: String) {
        // is_pay() == "1" is passed as the paid flag; sheetId is kept for clearLock.
        UnlockHelper(mActivity).init(sheetInfo, sheetInfo.is_pay() == "1").listener(object : UnlockHelper.Callback {
            // Direct and share unlocks both report "1".
            override fun onDirectUnlock() = mPresenter.clearLock(sheetId, "1")

            // A market unlock reports "2".
            override fun onMarketSuccess() = mPresenter.clearLock(sheetId, "2")

            override fun onShareSuccess() = mPresenter.clearLock(sheetId, "1")
        }).showUnlock()
    }
}
