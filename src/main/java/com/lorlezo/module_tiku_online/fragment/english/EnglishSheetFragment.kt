/*
 * Holds the sheet that the presenter last delivered through showSheetBean, and uses it to gate
 * both learn buttons. For an unlocked sheet, it fetches the words from the English model, puts
 * them in QuestionConstants and navigates to the English question screen. For a locked sheet, it
 * opens UnlockHelper, whose callbacks ask the presenter to clear the lock. The sheet id, app id,
 * app type and chapter flag all come from the presenter, so the fetch and the navigation always
 * use the same values.
 */
package com.lorlezo.module_tiku_online.fragment.english

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.en.EnSheetBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.english.EnglishSheetContract
import com.lorlezo.module_tiku_online.presenter.english.EnglishSheetPresenter
import kotlinx.android.synthetic.main.fragment_english_sheet.*

/**
 * An English vocabulary sheet (route /on/ESActivity, sheet type 100): its details, and learning its
 * words (all, or those not known yet) on the English question screen; a locked sheet offers its
 * unlock instead.
 */
class EnglishSheetFragment : BasePresenterFragment<String, EnglishSheetContract.View, EnglishSheetContract.Presenter>(),
    EnglishSheetContract.View {

    private val mPresenter = EnglishSheetPresenter()
    // Stays null until the presenter's first showSheetBean call; learn returns at once while it is
    // null, so taps before the load do nothing.
    private var sheet: EnSheetBean? = null

    override fun getPresenter(): IPresenter<EnglishSheetContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_english_sheet

    override fun initView() {
        // "0" asks for every word of the sheet and "1" only those not known yet; the string goes
        // to getEnQuestions unchanged.
        tv_en_start.clickWithTrigger { learn("0") }
        tv_en_wrong.clickWithTrigger { learn("1") }
    }

    override fun showSheetBean(bean: EnSheetBean) {
        sheet = bean
        tv_en_sheet_title.text = bean.sheet_title
        tv_en_sheet_desc.text = bean.desc
        // For example, answer_num 12 and question_num 40 show "已学 12/40".
        tv_en_sheet_progress.text = "已学 ${bean.answer_num}/${bean.question_num}"
    }

    override fun finishRefresh() {
    }

    private fun unlock(bean: EnSheetBean) {
        UnlockHelper(mActivity).unlockEnglishSheet(bean).listener(object : UnlockHelper.Callback {
            // Direct and share unlocks pass "1" to clearLock, and a market unlock passes "2".
            override fun onDirectUnlock() = mPresenter.clearLock("1")

            override fun onMarketSuccess() = mPresenter.clearLock("2")

            override fun onShareSuccess() = mPresenter.clearLock("1")
        }).showUnlock()
    }

    /** The sheet's words ([isWrong] "1": only those not known) on the English question screen. */
    private fun learn(isWrong: String) {
        val bean = sheet ?: return
        // Any is_unlock other than "1", null included, counts as locked, so the unlock offer shows
        // and no words are requested.
        if (bean.is_unlock != "1") return unlock(bean)
        // The third argument is a fixed "0". The subscription goes to addDispose along with the
        // fragment's other requests.
        addDispose(AllModelSingleton.getTiKuEnModel().getEnQuestions(mPresenter.sheetId, isWrong, "0", mPresenter.appId, mPresenter.appType)
            .ioToMainThread()
            .subscribe({
                // An empty list only shows a toast; the shared question list and the navigation
                // are left alone.
                if (it.isEmpty()) return@subscribe ToastUtils.showShort("暂无单词")
                // The list is stored before navigating, so it is already in place when the
                // question screen opens.
                QuestionConstants.setEnQuestionList(it)
                ARouterUtils.goToEnQuestion(mPresenter.sheetId, mPresenter.appId, mPresenter.appType,
                    isChapter = mPresenter.haveChapter, isAnswer = true).navigation(mActivity)
            }, { ToastUtils.showShort(WebManager.setThrowable(it)) }))
    }

    override fun receiveEvent(event: String) {
        // Only this event string triggers a refresh; every other event is ignored.
        if (event == "ADD_EN_USER_ANSWER_SUCCESS") mPresenter.refresh()
    }
}
