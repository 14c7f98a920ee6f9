/*
 * Shows a textbook's chapters and lectures in one flat list and routes the buttons to the
 * presenter. The presenter delivers chapter beans. showTextBooksList flattens them so each chapter
 * is followed by its lectureSection, and a tap walks back up that flat list to find the lecture's
 * chapter and its lock. setArguments runs first in initView, so the presenter has the sheet's ids
 * before any click. A TextBooksCollectEvent makes the presenter reload.
 */
package com.lorlezo.module_tiku.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.Event.TextBooksCollectEvent
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.contract.CustomsClearanceTextbooksContract
import com.lorlezo.module_tiku.presenter.CustomsClearanceTextbooksPresenter
import kotlinx.android.synthetic.main.fragment_customs_clearance_textbooks.*
import org.greenrobot.eventbus.Subscribe

/**
 * The view of [CustomsClearanceTextbooksPresenter]: a textbook's chapters, each followed by its
 * lectures; a lecture opens its page (/module_tiku/TiKuWebQuestionDetailsActivity), or in a locked
 * chapter the unlock. 收藏教材 collects the sheet; 我的评论 and 我的收藏 open those lists.
 */
class CustomsClearanceTextbooksFragment : BasePresenterFragment<String, CustomsClearanceTextbooksContract.View, CustomsClearanceTextbooksContract.Presenter>(),
    CustomsClearanceTextbooksContract.View {

    /**
     * The presenter is typed as the concrete class so that open() can read sheetTypeId, mSheetId,
     * appId and appType, which the contract does not declare.
     */
    private val mPresenter = CustomsClearanceTextbooksPresenter()

    /**
     * Type 0 is a chapter row and type 1 is a lecture row. The adapter picks each row's layout
     * from the item's MultiItemEntity type, so the beans must report 0 or 1.
     */
    private val adapter = object : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(ArrayList()) {
        init {
            addItemType(0, R.layout.item_textbooks_chapter)
            addItemType(1, R.layout.item_textbooks_section)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
            if (item is ItemTextBooksBean) helper.setText(R.id.tv_textbook_chapter, item.title)
            if (item is ItemTextBooksChildBean) helper.setText(R.id.tv_textbook_section, item.title)
        }
    }

    override fun getPresenter(): CustomsClearanceTextbooksPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_customs_clearance_textbooks

    override fun initView() {
        mPresenter.setArguments(arguments)
        tv_textbook_coll.clickWithTrigger { mPresenter.addCollection() }
        tv_textbook_my_comment.clickWithTrigger { mPresenter.goMyComment() }
        tv_textbook_my_coll.clickWithTrigger { mPresenter.goMyCollect() }
        // Taps on chapter rows fall through open() without effect.
        adapter.setOnItemClickListener { _, _, position -> open(position) }
    }

    private fun open(position: Int) {
        val lecture = adapter.getItem(position) as? ItemTextBooksChildBean ?: return
        // Rows are stored with each chapter first, then its lectures, so the last chapter before
        // the position is the lecture's own. Example: in [A, a1, a2, B, b1], tapping b1 (position
        // 4) takes A, a1, a2 and B, and finds B.
        val chapter = adapter.data.take(position).filterIsInstance<ItemTextBooksBean>().last()
        // Only "1" counts as unlocked. Null or any other value sends the user to the chapter's
        // unlock instead of opening the lecture.
        if (chapter.is_unlock != "1") {
            mPresenter.toLock(chapter, mActivity, this)
            return
        }
        ARouter.getInstance().build("/module_tiku/TiKuWebQuestionDetailsActivity")
            .withSerializable("textbooksBean", lecture)
            .withString("sheet_type", mPresenter.sheetTypeId)
            .withString("sheet_id", mPresenter.mSheetId)
            .withString("app_id", mPresenter.appId)
            .withString("app_type", mPresenter.appType)
            .navigation(mActivity)
    }

    /** A lecture collected or given up on its page: the list (and its collected view) follows. */
    @Subscribe
    fun onTextBooksCollect(event: TextBooksCollectEvent) = mPresenter.refresh()

    override fun initRecyclerView(isFromCollect: Boolean) {
        rv_textbook.layoutManager = LinearLayoutManager(mActivity)
        rv_textbook.adapter = adapter
    }

    override fun showTextBooksList(list: MutableList<ItemTextBooksBean>?) {
        // A null list, or a chapter with no lectureSection, contributes nothing. Example: A with
        // [a1, a2] and B with none give [A, a1, a2, B].
        adapter.setNewData(list.orEmpty().flatMap { listOf<MultiItemEntity>(it) + it.lectureSection.orEmpty() })
    }

    override fun showNum(num: String?) {
        // A null count shows 共0讲.
        tv_textbook_num.text = "共${num ?: "0"}讲"
    }

    override fun showTitle(title: String?) {
        (mActivity as BaseFragmentActivity).setDefaultTitle(title ?: "")
    }

    /** Exporting a sheet has no screen in this version. */
    override fun showExport(show: Boolean) {
    }

    override fun showIsColl(isColl: Boolean) {
        tv_textbook_coll.text = if (isColl) "已收藏" else "收藏教材"
    }

    override fun showLearningProgress(progress: Float) {
        // %.0f rounds to a whole number and %% prints the percent sign.
        tv_textbook_progress.text = "学习进度%.0f%%".format(progress)
    }
}
