/*
 * Shows one sheet and routes its buttons. The presenter pushes content in through the show*
 * callbacks, and showDetailData keeps the latest SheetInfoNewBean in sheet. start() and the
 * collect event both read their string flags from that stored bean. Every button except 做题 only
 * calls into the presenter, and start() alone chooses between the unlock dialog and the answer
 * card. A flag counts as set only when it is exactly "1".
 */
package com.lorlezo.module_tiku.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.contract.TiKuSheetDetailContract
import com.lorlezo.module_tiku.presenter.TiKuSheetDetailPresenter
import kotlinx.android.synthetic.main.fragment_tiku_sheet_detail.*

/**
 * The view of [TiKuSheetDetailPresenter]: a sheet's title, picture and description on its
 * style's background. 做题 opens its answer card (a locked sheet offers its unlock instead);
 * 错题, 收藏的题, 笔记 and 评论 open those pages, 收藏试卷 collects the sheet.
 */
class TiKuSheetDetailFragment : BasePresenterFragment<String, TiKuSheetDetailContract.View, TiKuSheetDetailContract.Presenter>(),
    TiKuSheetDetailContract.View {

    private val mPresenter = TiKuSheetDetailPresenter()
    // Null until showDetailData runs, and set back to null by updateView. While it is null,
    // start() returns without doing anything.
    private var sheet: SheetInfoNewBean? = null

    override fun getPresenter(): TiKuSheetDetailPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_tiku_sheet_detail

    override fun initView() {
        tv_sheet_start.clickWithTrigger { start() }
        tv_sheet_wrong.clickWithTrigger { mPresenter.goToWrong() }
        tv_sheet_coll.clickWithTrigger { mPresenter.goToCollect() }
        tv_sheet_note.clickWithTrigger { mPresenter.goToNote() }
        tv_sheet_comment.clickWithTrigger { mPresenter.goToComment() }
        tv_sheet_collect.clickWithTrigger { mPresenter.addCollect() }
    }

    private fun start() {
        val bean = sheet ?: return
        // Any value other than "1", including an empty flag, counts as locked. The dialog's paid
        // flag is is_pay() == "1". Each success callback hands clearLock a code, and only the
        // market path passes "2". The method returns without navigating, so once the sheet is
        // unlocked the user taps again to open it.
        if (bean.is_unlock() != "1") {
            UnlockHelper(mActivity).init(bean as UnlockBean, bean.is_pay() == "1").listener(object : UnlockHelper.Callback {
                override fun onDirectUnlock() = mPresenter.clearLock("1")

                override fun onMarketSuccess() = mPresenter.clearLock("2")

                override fun onShareSuccess() = mPresenter.clearLock("1")
            }).showUnlock()
            return
        }
        // Before navigating, this counts the user on the sheet and replaces the shared
        // next-chapter list with an empty one. The whole sheet is then opened with chapter and
        // parent ids of "0".
        mPresenter.addSheetUserNum()
        QuestionConstants.setNextChapters(ArrayList())
        // The sheet title is sent both as sheet_name and as title. app_id and app_type come from
        // the presenter, not from the bean.
        ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
            .withString("sheet_id", bean.sheet_id)
            .withString("sheet_name", bean.sheet_title)
            .withString("title", bean.sheet_title)
            .withString("chapter_id", "0")
            .withString("chapter_parent_id", "0")
            .withString("sheet_type", bean.sheet_type)
            .withString("app_id", mPresenter.appId)
            .withString("app_type", mPresenter.appType)
            .navigation(mActivity)
    }

    override fun showDetailData(bean: SheetInfoNewBean?) {
        sheet = bean
        // bean may be null, since updateView passes null. Then both comparisons are false, and the
        // buttons read 解锁试卷 and 收藏试卷.
        tv_sheet_start.text = if (bean?.is_unlock() == "1") "做题" else "解锁试卷"
        tv_sheet_collect.text = if (bean?.is_coll() == "1") "已收藏" else "收藏试卷"
    }

    override fun showTitle(title: String) {
        tv_sheet_title.text = title
    }

    /** Exporting a sheet has no screen in this version. */
    override fun showExport(show: Boolean) {
    }

    override fun showDesc(desc: String) {
        tv_sheet_desc.text = desc
    }

    override fun showSheetBg(bgRes: Int) {
        ll_sheet_header.setBackgroundResource(bgRes)
    }

    override fun showHeaderImg(url: String) {
        Glide.with(this).load(url).into(iv_sheet_header)
    }

    /** Only asked for without a sheet: there is nothing else to show. */
    override fun updateView() {
        showDetailData(null)
    }

    override fun receiveEvent(event: String) {
        // Only the "sheet_coll" event is handled. It re-reads is_coll from the stored bean, so the
        // label changes only if that bean's flag changed before the event arrived.
        if (event == "sheet_coll") tv_sheet_collect.text = if (sheet?.is_coll() == "1") "已收藏" else "收藏试卷"
    }
}
