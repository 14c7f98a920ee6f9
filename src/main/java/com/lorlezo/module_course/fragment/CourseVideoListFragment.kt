/*
 * Shows one course's content as two lists, live sessions and videos, with a tab bar to switch
 * between them, and opens other course screens through ARouter. initView sets up the title bar,
 * pull-to-refresh and tab colours, then wires the lists and buttons. Loading is left to
 * CourseVideoListPresenter, which calls back the View methods here (showTitle, showTab,
 * showVideoList, showLiveList and others) to fill adapters and toggle views. Click handlers read
 * presenter fields such as classId, cate_name, appId, appType and maxLevel when the tap happens,
 * so they use whatever the presenter last stored.
 */
package com.lorlezo.module_course.fragment

import android.content.res.Configuration

import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorlezo.lib_common.utils.StatusBarUtil
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.CourseHelper
import com.lorlezo.lib_model.util.CommonUtils
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_course.R
import com.lorlezo.module_course.activity.CourseVideoListActivity
import com.lorlezo.module_course.adapter.CourseLiveListAdapter
import com.lorlezo.module_course.adapter.CourseVideoListAdapter
import com.lorlezo.module_course.contract.CourseVideoListContract
import com.lorlezo.module_course.presenter.CourseVideoListPresenter
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_course_video_list.view.*

import org.greenrobot.eventbus.EventBus

class CourseVideoListFragment :
    RealVisibleHintBaseFragment<String, CourseVideoListContract.View, CourseVideoListContract.Presenter>(),
    CourseVideoListContract.View {

    /**
     * Created with the fragment and handed to the base class through getPresenter, so every View
     * callback comes from this instance.
     */
    var mPresenter = CourseVideoListPresenter()
    /**
     * Starts empty and is filled only by showVideoList.
     */
    var mCourseAdapter = CourseVideoListAdapter(arrayListOf())
    var mLiveAdapter = CourseLiveListAdapter()

    override fun getPresenter(): IPresenter<CourseVideoListContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_video_list
    }

    override fun initView() {
        super.initView()
        (mActivity as CourseVideoListActivity).setHideDefaultayout()
        // Pushes the title bar below the status bar; onConfigurationChanged repeats this because
        // the inset can change on rotation.
        requireView().rl_course_title.topNewMarginStatusBarHeight()
        StatusBarUtil.setLightMode(mActivity)
        // Only starts a reload; the spinner is stopped later in showNowNetView or showVideoList.
        requireView().course_refresh.setOnRefreshListener { mPresenter.refresh() }
        // Colours are read from SkinManager once here, so a skin change after initView does not
        // restyle the tab bar.
        requireView().ctl_course_live.textSelectColor =
            SkinManager.get().getColor(R.color.blue_3982f7)
        requireView().ctl_course_live.textUnselectColor =
            SkinManager.get().getColor(R.color.color_010101)
        requireView().ctl_course_live.dividerColor =
            SkinManager.get().getColor(R.color.blue_3982f7)
        requireView().ctl_course_live.indicatorColor =
            SkinManager.get().getColor(R.color.blue_3982f7)
        initRecyclerView()
        setOnClickListener()
    }

    private fun initRecyclerView() {
        requireView().rv_course.linear().adapter(mCourseAdapter)
        mCourseAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
        // Before opening the player, the play queue is handed to CourseHelper.setPlayVodList,
        // shaped according to isVideoSeries.
        mCourseAdapter.setVideoPlayListener { list, title, isVideoSeries, parentId ->
            if (isVideoSeries) {
                // The whole class is played as a single top-level entry
                val itemVideoBean = ItemVideoBean()
                // A null category name becomes an empty string so the wrapper item always has a
                // title.
                itemVideoBean.title = mPresenter.cate_name ?: ""
                itemVideoBean.id = mPresenter.classId
                itemVideoBean.list = list
                itemVideoBean.item_type = 0
                itemVideoBean.item_level = -1
                CourseHelper.setPlayVodList(arrayListOf(itemVideoBean))
            } else {
                // Keeps the original order; items that are not videos are replaced by copies from
                // CourseHelper.copyItemVideoChapterBean, and video items are passed unchanged.
                val temp = arrayListOf<ItemVideoBean>()
                for (itemVideoBean in list) {
                    if (!itemVideoBean.isVideo()) {
                        temp.add(CourseHelper.copyItemVideoChapterBean(itemVideoBean))
                    } else {
                        temp.add(itemVideoBean)
                    }
                }
                CourseHelper.setPlayVodList(temp)
            }
            // Posted before navigation so any picture-in-picture player subscribed to this string
            // can close before the new player opens.
            EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
            // The extras depend on isVideoSeries. For a series, the title is cate_name, vod_id is
            // parentId and VOD_HISTORY_PARENT_ID is empty. Otherwise the item title is used,
            // VOD_HISTORY_PARENT_ID is parentId and vod_id is empty.
            ARouter.getInstance().build("/course/NetVideoPlayActivity")
                .withString(
                    "title",
                    if (isVideoSeries) mPresenter.cate_name else title
                )
                .withString("cate_id", mPresenter.classId)
                .withString("VOD_HISTORY_PARENT_ID", if (isVideoSeries) "" else parentId)
                .withString("vod_id", if (isVideoSeries) parentId else "")
                .navigation(mActivity)
        }

        requireView().rv_live.linear().adapter(mLiveAdapter)
        // The cast assumes every entry in the live adapter's data is an ItemLiveBean.
        mLiveAdapter.setOnItemClickListener { adapter, _, position ->
            mPresenter.onLiveItemClick(adapter.data[position] as ItemLiveBean)
        }
        // Both live buttons pass the bean to the presenter, which reports back through
        // changeMakeAnAppointmentResult or closeDialogInUi.
        mLiveAdapter.setGoLiveHomeListener { ilb ->
            mPresenter.goToLive(ilb)
        }
        mLiveAdapter.setMakeAnAppointmentListener { ilb ->
            mPresenter.makeAnAppointment(ilb)
        }
        mLiveAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
    }

    private fun setOnClickListener() {
        // Every button here uses clickWithTrigger instead of a plain click listener.
        requireView().rl_back.clickWithTrigger {
            finishActivity()
        }
        requireView().ll_video_down.clickWithTrigger {
            // The download screen also receives the teaching and test flags, so they must be set
            // on the presenter before the tap.
            ARouter.getInstance().build("/course/CourseVideoDownActivity")
                .withString("cate_id", mPresenter.classId)
                .withBoolean("is_have_teaching", mPresenter.isHaveTeaching)
                .withBoolean("is_have_test", mPresenter.isHaveTest)
                .withString("app_id", mPresenter.appId)
                .withString("app_type", mPresenter.appType)
                .navigation(mActivity)
        }
        requireView().ll_video_coll.clickWithTrigger {
            ARouter.getInstance().build("/course/CourseVideoCollectActivity")
                .withString("cate_id", mPresenter.classId)
                .withString("title", mPresenter.cate_name)
                .withString("app_id", mPresenter.appId)
                .withString("app_type", mPresenter.appType)
                .navigation(mActivity)
        }
        requireView().ll_video_note.clickWithTrigger {
            // When maxLevel is 1, the notes detail screen opens directly with is_local false; any
            // other level opens the notes list screen instead.
            if (mPresenter.maxLevel == 1) {
                ARouter.getInstance().build("/course/VideoNotesDetailsActivity")
                    .withString("cate_id", mPresenter.classId)
                    .withString("title", mPresenter.cate_name)
                    .withString("app_id", mPresenter.appId)
                    .withString("app_type", mPresenter.appType)
                    .withBoolean("is_local", false)
                    .navigation(mActivity)
            } else {
                ARouter.getInstance().build("/course/VideoNotesActivity")
                    .withString("cate_id", mPresenter.classId)
                    .withString("title", mPresenter.cate_name)
                    .withString("app_id", mPresenter.appId)
                    .withString("app_type", mPresenter.appType)
                    .navigation(mActivity)
            }
        }
        requireView().ll_video_pic.clickWithTrigger {
            // Uses the same maxLevel split as notes: level 1 goes straight to photo details, other
            // levels go to the photo list.
            if (mPresenter.maxLevel == 1) {
                ARouter.getInstance().build("/course/VideoPhotosDetailsActivity")
                    .withString("cate_id", mPresenter.classId)
                    .withString("title", mPresenter.cate_name)
                    .withString("app_id", mPresenter.appId)
                    .withString("app_type", mPresenter.appType)
                    .withBoolean("is_local", false)
                    .navigation(mActivity)
            } else {
                ARouter.getInstance().build("/course/VideoPhotosActivity")
                    .withString("cate_id", mPresenter.classId)
                    .withString("title", mPresenter.cate_name)
                    .withString("app_id", mPresenter.appId)
                    .withString("app_type", mPresenter.appType)
                    .navigation(mActivity)
            }
        }

        requireView().ctl_course_live?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Switches the visible list first, then restyles the tab text for the new
                // position.
                changeTagIndex(position)
                CommonUtils.setTabStyle17To13(requireView().ctl_course_live,position)
            }

            // Tapping the current tab again does nothing.
            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun showNowNetView() {
        // Stops the refresh spinner only; the lists are left as they are.
        requireView().course_refresh?.finishRefresh()
    }

    override fun showTitle(title: String) {
        requireView().tv_title.text = title
    }

    override fun showHeaderTabStyle(isHaveTeaching: Boolean) {
        // With teaching material, the notes entry is shown; otherwise the placeholder tv_tab_temp
        // takes its place.
        if (isHaveTeaching) {
            requireView().ll_video_note.visible()
            requireView().tv_tab_temp.gone()
        } else {
            requireView().ll_video_note.gone()
            requireView().tv_tab_temp.visible()
        }
    }

    override fun showHours(hours: String, isOver: Boolean) {
        requireView().rb_upload_status.strokeColor =
            SkinManager.get().getColor(R.color.white_ffffff)
        // isOver picks the status badge text; the badge stays hidden until this method first runs.
        requireView().rb_upload_status.text = if (isOver) "已更新完毕" else "持续更新中"
        requireView().tv_total_num.text = hours
        requireView().rb_upload_status.visible()
    }

    /**
     * Empty state: hides the tab bar, divider and both lists. changeTagIndex reverses it.
     */
    override fun hideTab() {
        requireView().ctl_course_live.gone()
        requireView().tv_line_tab.gone()
        requireView().ll_course_empty.visible()
        requireView().rv_course?.gone()
        requireView().rv_live?.gone()
    }

    override fun showTab(titles: List<CustomTabEntity>, index: Int) {
        requireView().ctl_course_live?.let {
            // The cast requires the presenter to pass an actual ArrayList; any other List type
            // throws at runtime.
            it.setTabData(titles as ArrayList<CustomTabEntity>)
            CommonUtils.setTabStyle17To13(requireView().ctl_course_live,it.currentTab)
            // An index of 1 forces the video list; any other value keeps the tab bar's current
            // tab. For example, index 0 with currentTab 0 shows the live list.
            changeTagIndex(if (index == 1) 1 else it.currentTab)
        }
    }

    /**
     * Also clears any earlier hideTab state. Position 0 shows the live list, and every other
     * position shows the video list.
     */
    private fun changeTagIndex(position: Int) {
        requireView().ctl_course_live.visible()
        requireView().ll_course_empty.gone()
        requireView().tv_line_tab.visible()
        if (position == 0) {
            requireView().rv_course?.gone()
            requireView().rv_live?.visible()
        } else {
            requireView().rv_course?.visible()
            requireView().rv_live?.gone()
        }
    }

    override fun showVideoList(
        list: List<ItemVideoBean>,
        cateStatus: String?,
        isBigClass: Boolean,
        isHaveTest: Boolean
    ) {
        // A null status falls back to "1" before the adapter receives it.
        mCourseAdapter.setUploadStatus(cateStatus ?: "1")
        mCourseAdapter.setIsBigClass(isBigClass)
        mCourseAdapter.setIsHaveTest(isHaveTest)
        // The adapter needs a mutable list, so the list passed in must be mutable at runtime.
        mCourseAdapter.setNewData(list as MutableList<ItemVideoBean>)
        requireView().course_refresh?.finishRefresh()
        // The whole list arrives at once, so load-more is closed right after the refresh ends.
        requireView().course_refresh?.finishLoadMoreWithNoMoreData()
    }

    override fun showLiveList(list: List<ItemLiveBean>) {
        mLiveAdapter.setNewInstance(list)
    }

    override fun changeMakeAnAppointmentResult(live: ItemLiveBean) {
        // Changes only the matching live entry after an appointment, without reloading the list.
        mLiveAdapter.updateData(live)
    }

    override fun closeDialogInUi(content: String) {
        // Only the dialog dismissal is posted to the UI thread; the error message is shown only
        // when content is non-empty.
        mActivity.runOnUiThread { hideDialog() }
        if (content.isNotEmpty()) {
            showError(content)
        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // Runs each time the fragment becomes really visible, so play history updated in the
        // player shows when the user comes back.
        mCourseAdapter.refreshHistory(mPresenter.classId)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        requireView().rl_course_title.topNewMarginStatusBarHeight()
    }

}
