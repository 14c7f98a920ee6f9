/*
 * Lists the question banks from the classify request and lets the user pick one. A tap goes
 * through pick, which takes one of three routes: switch to a bank already in the user's list, add
 * it on the server, or save the whole local list with the new bank appended. Every route ends in
 * goOn with a changed flag. goOn then finishes the activity at once when the arguments carry
 * "is_home". Otherwise it opens the home page and finishes only once navigation arrives.
 */
package com.lorlezo.module_tiku_online.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import kotlinx.android.synthetic.main.fragment_new_item_bank_selection.*
import org.greenrobot.eventbus.EventBus

/**
 * The banks of tiku/new_classify. A tap on one of the user's banks switches to it; any other is
 * added to them (a guest's as tourist banks). Then the home page shows it: the home shell below
 * when opened from there (is_home), else the home page opens (from_type_: after login).
 */
class NewItemBankSelectionFragment : BaseFragment() {

    private val mAdapter = object : BaseQuickAdapter<TiKuOnLineGroupBean, BaseViewHolder>(R.layout.item_bank_selection) {
        override fun convert(helper: BaseViewHolder, item: TiKuOnLineGroupBean) {
            helper.setText(R.id.tv_bank_title, item.title)
        }
    }

    override fun initLayoutId(): Int = R.layout.fragment_new_item_bank_selection

    override fun initView() {
        rv_bank.layoutManager = LinearLayoutManager(mActivity)
        rv_bank.adapter = mAdapter
        // The click position indexes the adapter's data directly.
        mAdapter.setOnItemClickListener { _, _, position -> pick(mAdapter.data[position]) }
    }

    override fun initData() {
        // The request is registered with addDispose. On failure the list keeps its current data
        // and a toast shows the error text.
        addDispose(AllModelSingleton.iiKuLineModel.getTiKuClassify("".detailAppId(), UserUtils.getUserID())
            .ioToMainThread()
            .subscribe({ mAdapter.setNewData(it.list) }, { ToastUtils.showShort(WebManager.setThrowable(it)) }))
    }

    private fun pick(bank: TiKuOnLineGroupBean) {
        // A logged-in user is matched against their own banks, anyone else against the tourist
        // banks.
        val chosen = if (UserUtils.isOnlyLogin()) TiKuOnLineHelper.getUserTiKu() else TiKuOnLineHelper.getTouristsTiKu()
        // Banks are matched only by app_type, so a bank already chosen is switched to, not added
        // again.
        if (chosen.any { it.app_type == bank.app_type }) {
            TiKuOnLineHelper.changeTiKuByAppType(bank.app_type) { goOn(it) }
        } else if (UserUtils.isOnlyLogin() && chosen.isNotEmpty()) {
            addDispose(TiKuOnLineHelper.addNewTiKu(UserUtils.getUserIDByAppId(bank.app_id), bank.app_id, bank.app_type) { goOn(it) })
        } else {
            // Copies each chosen entry into a TiKuOnLineGroupBean with null fields turned into "",
            // and puts the tapped bank last.
            val banks = chosen.map {
                TiKuOnLineGroupBean().apply {
                    id = it.tiku_id ?: ""; app_id = it.app_id ?: ""; app_type = it.app_type ?: ""
                    title = it.title ?: ""; short_title = it.short_title ?: ""
                }
            } + bank
            // If the save reports false nothing more happens. The returned disposable can be null,
            // so only a non-null one is registered.
            TiKuOnLineHelper.saveSelectTiKuTab(banks) { saved ->
                if (saved) {
                    // the other ways of saving (addNewTiKu) tell the bank tabs themselves
                    EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                    TiKuOnLineHelper.changeTiKuByAppType(bank.app_type) { goOn(it) }
                }
            }?.let { addDispose(it) }
        }
    }

    private fun goOn(changed: Boolean) {
        // A failed change leaves this screen open.
        if (!changed) return
        if (arguments?.containsKey("is_home") == true) {
            finishActivity()
            return
        }
        // Finishing in onArrival keeps this screen until the home page has actually been reached.
        ARouter.getInstance().build("/app/HomePageActivity").navigation(mActivity, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
                finishActivity()
            }
        })
    }
}
