/*
 * Lists the man-machine papers the user has already submitted, so that any of them can be opened
 * for review. initData requests the list with app_id and app_type taken from the arguments, and
 * the presenter returns it through showPapers. showPapers builds a fresh adapter with an
 * empty-state view. A row tap opens the answer-card screen for that sheet in review mode. A
 * night-mode event redraws the rows.
 */
package com.lorlezo.module_tiku_online.fragment.man_machine_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.MachineReviewBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.ReviewPapersAdapter
import com.lorlezo.module_tiku_online.contract.ReviewPapersContract
import com.lorlezo.module_tiku_online.presenter.ReviewPapersPresenter
import kotlinx.android.synthetic.main.fragment_review_papers.*

class ReviewPapersFragment :
    BasePresenterFragment<String, ReviewPapersContract.View, ReviewPapersContract.Presenter>(),
    ReviewPapersContract.View {

    override fun initLayoutId(): Int {
        return R.layout.fragment_review_papers
    }

    override fun getPresenter(): IPresenter<ReviewPapersContract.View> {
        return mPresenter
    }

    var mPresenter = ReviewPapersPresenter()

    override fun initView() {

    }

    override fun initData() {
        // The request uses app_id and app_type after detailAppId and detailAppType process them,
        // while the row click below passes the raw argument strings.
        mPresenter.getPapersList(
            arguments?.getString("app_id").detailAppId(),
            arguments?.getString("app_type").detailAppType()
        )
    }

    override fun showPapers(list: MutableList<MachineReviewBean>) {
        // Each result replaces the whole adapter, so the click listener and the empty view are set
        // up again every time.
        rv_papers.linear().adapter(ReviewPapersAdapter().apply {
            // The empty view is shown when the returned list has no items.
            setEmptyView(
                showNullDataView(
                    R.drawable.ic_en_empty_2
                )
            )
            setNewInstance(list)
            setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as MachineReviewBean
                // The shared next-chapter list is set to an empty list before navigating, so the
                // answer card starts with no entries in it.
                QuestionConstants.setNextChapters(ArrayList())
                // The tab_key and tab_type values are the same ones MMTHomeFragment uses, and
                // wrong_type "review" opens the card for reviewing.
                ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                    .withString("sheet_id", bean.sheet_id)
                    .withString("title", bean.sheet_title)
                    .withString("sheet_type", bean.sheet_type)
                    .withString("wrong_type", "review")
                    .withString("exam_type", "default")
                    .withString("app_id", arguments?.getString("app_id"))
                    .withString("app_type", arguments?.getString("app_type"))
                    .withString("tab_key", "man_machine")
                    .withString("tab_type", "8")
                    .navigation(mActivity)
            }
        })
    }

    override fun showNullDataView(iconResId: Int): View {
        // The view is inflated with no parent, so the adapter can take it as its empty view.
        return LayoutInflater.from(mActivity).inflate(
            R.layout.null_new_word,
            null
        ).apply {
            findViewById<TextView>(R.id.tv_content).text =
                " 小主人，您还没有在人机对话中交过卷哦"
        }
    }

    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "night_mode_change") {
            (rv_papers.adapter as? ReviewPapersAdapter)?.notifyDataSetChanged()
        }
    }


    companion object {

        /**
         * Puts the three values into arguments unchanged; nulls are stored as they are.
         */
        fun getInstances(appId: String?,appType: String?,tabType: String?) =
            ReviewPapersFragment().apply {
                arguments = Bundle().apply {
                    putString("app_id", appId)
                    putString("app_type", appType)
                    putString("tab_type", tabType)
                }
            }
    }
}
