/*
 * Hosts a test-centre sheet's header and four chapter tabs, keeping the tab strip and the
 * ViewPager2 in step. The activity-scoped SheetDetailViewModel links the header to the tab pages:
 * showDetailData stores the loaded sheet there and posts refresh, and page changes post tabChange.
 * Unlocking goes through UnlockHelper and ends in the presenter's clearLock. updateView and
 * postRefresh both reload through the presenter.
 */
package com.lorlezo.module_tiku.fragment

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.flyco.tablayout.SegmentTabLayout
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.contract.TestSheetDetailContract
import com.lorlezo.module_tiku.presenter.TestSheetDetailPresenter
import com.lorlezo.module_tiku.viewmodel.SheetDetailViewModel

/**
 * A test-centre sheet (sheet type 80): its header and progress over four tabs of chapters (all,
 * to review, learned, commented), each a TestCenterItemFragment sharing SheetDetailViewModel.
 */
class TestSheetDetailFragment : BasePresenterFragment<String, TestSheetDetailContract.View, TestSheetDetailContract.Presenter>(),
    TestSheetDetailContract.View {

    private val mPresenter = TestSheetDetailPresenter()
    /**
     * It is scoped to the activity, so any fragment of the same activity that asks for
     * SheetDetailViewModel gets this instance.
     */
    private var viewModel: SheetDetailViewModel? = null
    /**
     * titles and froms are parallel: index i labels tab i and builds its page, so both must keep
     * the same length and order.
     */
    private val titles = arrayOf("全部", "需复习", "已掌握", "我的评论")
    private val froms = intArrayOf(
        ArouterParams.TestCenterFrom.STATE_ALL,
        ArouterParams.TestCenterFrom.STATE_NEED_REVIEW,
        ArouterParams.TestCenterFrom.STATE_ALREADY_LEARN,
        ArouterParams.TestCenterFrom.STATE_COMMENT
    )

    override fun getPresenter(): IPresenter<TestSheetDetailContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_test_sheet_detail

    override fun initView() {
        // mActivity must be a ViewModelStoreOwner, or this cast fails when the view is built.
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner)[SheetDetailViewModel::class.java]
        val appId = detailAppId(arguments?.getString("app_id"))
        val appType = detailAppType(arguments?.getString("app_type"))
        val pager = mView.findViewById<ViewPager2>(R.id.vp_test_sheet)
        pager.adapter = object : FragmentStateAdapter(this) {
            // The page count comes from froms, so the tab titles must match it.
            override fun getItemCount(): Int = froms.size
            // FragmentStateAdapter may destroy and recreate pages, so each page gets its tab and
            // app values through getInstance rather than holding them here.
            override fun createFragment(position: Int): Fragment =
                TestCenterItemFragment.getInstance(froms[position], appId, appType)
        }
        // A swipe moves the tab strip and tells the pages through tabChange which tab is now
        // shown.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mView.findViewById<SegmentTabLayout>(R.id.tab_test_sheet).currentTab = position
                viewModel?.tabChange?.value = position
            }
        })
        mView.findViewById<SegmentTabLayout>(R.id.tab_test_sheet).apply {
            setTabData(titles)
            setOnTabSelectListener(object : com.flyco.tablayout.listener.OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Setting the pager fires onPageSelected, which sets the tab to the position
                    // it already has and posts tabChange.
                    pager.currentItem = position
                }

                override fun onTabReselect(position: Int) {}
            })
        }
        mView.findViewById<View>(R.id.tv_test_sheet_wrong).clickWithTrigger { mPresenter.goToWrong() }
        mView.findViewById<View>(R.id.tv_test_sheet_collect).clickWithTrigger { mPresenter.goToCollect() }
        mView.findViewById<View>(R.id.tv_test_sheet_note).clickWithTrigger { mPresenter.goToNote() }
        mView.findViewById<View>(R.id.tv_test_sheet_comment).clickWithTrigger { mPresenter.goToComment() }
        mView.findViewById<View>(R.id.iv_test_sheet_coll).clickWithTrigger { mPresenter.addCollect() }
    }

    override fun initData() {
        // Counts the visit once per view setup.
        mPresenter.addSheetUserNum()
    }

    /**
     * The tab pages reload from the new sheet info.
     */
    override fun showDetailData(bean: SheetInfoNewBean?) {
        // The loading dialog closes even when no sheet came back.
        hideDialog()
        bean ?: return
        // The bean is stored before refresh is posted, so an observer reading sheetInfoNewBean on
        // refresh sees the new sheet.
        viewModel?.sheetInfoNewBean = bean
        viewModel?.refresh?.value = true
    }

    override fun showTitle(title: String) {
        mView.findViewById<TextView>(R.id.tv_test_sheet_title).text = title
    }

    override fun showExport(show: Boolean) {
        mView.findViewById<View>(R.id.tv_test_sheet_export).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showDesc(desc: String) {
        mView.findViewById<TextView>(R.id.tv_test_sheet_desc).apply {
            text = desc
            visibility = View.VISIBLE
        }
    }

    override fun showHeaderImg(url: String) {
        val iv = mView.findViewById<ImageView>(R.id.iv_test_sheet_header)
        // An empty URL hides the header image instead of loading nothing into it.
        if (url.isEmpty()) {
            iv.visibility = View.GONE
        } else {
            iv.visibility = View.VISIBLE
            GlideApp.with(iv).load(url).apply(GlideHelp.defaultOptions()).into(iv)
        }
    }

    override fun updateView() {
        // After a change on the server, the whole sheet reloads and with it every tab.
        postRefresh()
    }

    /**
     * Reloads the sheet, and with it every tab page.
     */
    fun postRefresh() {
        mPresenter.refresh()
    }

    /**
     * Offers the sheet's unlock (purchase, share...); an unlock clears the lock on the server.
     */
    fun unlockSheet() {
        // Without loaded sheet info there is nothing to unlock, so the call does nothing.
        val info = mPresenter.sheetInfo ?: return
        // The second argument is true only when is_pay() returns "1".
        UnlockHelper(mActivity).init(info, info.is_pay() == "1").listener(object : UnlockHelper.Callback {
            override fun onDirectUnlock() {
                // A direct unlock clears the lock with type "1", the same as a share.
                mPresenter.clearLock("1")
            }

            override fun onMarketSuccess() {
                // A market purchase clears the lock with type "2".
                mPresenter.clearLock("2")
            }

            override fun onShareSuccess() {
                mPresenter.clearLock("1")
            }
        }).showUnlock()
    }

    /**
     * [progress] questions answered of [max] in the whole sheet.
     */
    fun changeProgress(progress: Int, max: Int) {
        mView.findViewById<ProgressBar>(R.id.pb_test_sheet).apply {
            // A max of 0 is raised to 1 so that the bar has a range; with progress 0 it shows
            // empty, while the text still reads 已做 0/0.
            this.max = if (max > 0) max else 1
            this.progress = progress
        }
        mView.findViewById<TextView>(R.id.tv_test_sheet_progress).text = "已做 $progress/$max"
    }
}
