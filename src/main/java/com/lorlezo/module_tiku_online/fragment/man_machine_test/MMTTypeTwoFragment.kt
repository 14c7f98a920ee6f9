package com.lorlezo.module_tiku_online.fragment.man_machine_test

import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemChildBean
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.MMTTypeTwoContract
import com.lorlezo.module_tiku_online.presenter.MMTTypeTwoPresenter
import kotlinx.android.synthetic.main.fragment_mmt_papers.*

/**
 * The papers of the man-machine test, type 2 (route /online/MMTypeTwoActivity): a tap opens a
 * paper, or offers the unlock of a locked one.
 */
class MMTTypeTwoFragment : BasePresenterFragment<String, MMTTypeTwoContract.View, MMTTypeTwoContract.Presenter>(),
    MMTTypeTwoContract.View {

    private val mPresenter = MMTTypeTwoPresenter()
    private val mAdapter = object : BaseQuickAdapter<ManMachineItemChildBean, BaseViewHolder>(R.layout.item_mmt_paper) {
        override fun convert(holder: BaseViewHolder, item: ManMachineItemChildBean) {
            holder.setText(R.id.tv_paper_title, item.sheet_title + if (item.is_unlock() == "1") "" else " 🔒")
            holder.setText(R.id.tv_paper_time, "${item.exam_time}分钟")
        }
    }

    override fun getPresenter(): IPresenter<MMTTypeTwoContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_mmt_papers

    override fun initView() {
        rv_mmt_papers.linear().adapter(mAdapter)
        mAdapter.setOnItemClickListener { _, _, position ->
            val paper = mAdapter.data[position]
            if (paper.is_unlock() == "1") mPresenter.toDoQuestion(paper) else mPresenter.unlockSheet(paper.sheet_id)
        }
    }

    override fun initData() {
        mPresenter.getPapersInfo()
    }

    /** The papers of the type-2 items of every tab. */
    override fun showPaperList(list: List<ManMachineTabBean>) {
        mAdapter.setList(list.flatMap { tab -> tab.list.orEmpty().filter { it.type == "2" }.flatMap { it.list.orEmpty() } })
    }

    override fun unlockSheet(sheetInfo: SheetInfoNewBean, sheetId: String) {
        UnlockHelper(mActivity).init(sheetInfo, sheetInfo.is_pay() == "1").listener(object : UnlockHelper.Callback {
            override fun onDirectUnlock() = mPresenter.clearLock(sheetId, "1")

            override fun onMarketSuccess() = mPresenter.clearLock(sheetId, "2")

            override fun onShareSuccess() = mPresenter.clearLock(sheetId, "1")
        }).showUnlock()
    }
}
