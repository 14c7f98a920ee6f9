/*
 * Acts as the view side of CheatSheetDetailPresenter. The presenter pushes the title, description,
 * header image URL and detail bean, and this fragment only draws them. The unlock button appears
 * only for a non-null bean whose is_unlock() is not "1". Its click runs UnlockHelper and reports
 * which unlock route succeeded back through presenter.clearLock.
 */
package com.lorlezo.module_tiku_online.fragment.cheat_sheet

import com.bumptech.glide.Glide
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.cheat_sheet.CheatSheetDetailContract
import com.lorlezo.module_tiku_online.presenter.cheat_sheet.CheatSheetDetailPresenter
import kotlinx.android.synthetic.main.fragment_cheat_sheet_detail.*

/**
 * The view of [CheatSheetDetailPresenter]: a cheat sheet's title, picture and description; a
 * locked one offers its unlock (解锁小抄).
 */
class CheatSheetDetailFragment : BasePresenterFragment<String, CheatSheetDetailContract.View, CheatSheetDetailContract.Presenter>(),
    CheatSheetDetailContract.View {

    private val mPresenter = CheatSheetDetailPresenter()

    override fun getPresenter(): CheatSheetDetailPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_cheat_sheet_detail

    override fun initView() {
    }

    override fun showDetailData(bean: SheetInfoNewBean?) {
        // A missing bean or one already unlocked ("1") hides the unlock button and skips the
        // listener.
        if (bean == null || bean.is_unlock() == "1") {
            tv_cheat_unlock.gone()
            return
        }
        tv_cheat_unlock.visible()
        tv_cheat_unlock.clickWithTrigger {
            // The bean is cast to UnlockBean. The second argument is true only when is_pay() is
            // "1".
            UnlockHelper(mActivity).init(bean as UnlockBean, bean.is_pay() == "1").listener(object : UnlockHelper.Callback {
                // A direct unlock and a share both pass "1" to clearLock, while a market unlock
                // passes "2".
                override fun onDirectUnlock() = mPresenter.clearLock("1")

                override fun onMarketSuccess() = mPresenter.clearLock("2")

                override fun onShareSuccess() = mPresenter.clearLock("1")
            }).showUnlock()
        }
    }

    override fun showTitle(title: String) {
        tv_cheat_title.text = title
    }

    override fun showDesc(desc: String) {
        tv_cheat_desc.text = desc
    }

    override fun showHeaderImg(url: String) {
        // The Glide load is tied to this fragment, so it stops with the fragment's lifecycle.
        Glide.with(this).load(url).into(iv_cheat_header)
    }
}
