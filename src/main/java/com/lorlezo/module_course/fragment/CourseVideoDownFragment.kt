/*
 * Runs the video download screen. It is a three-page pager (downloaded, not downloaded,
 * downloading) whose child fragments share an activity-scoped VideoDownViewModel with this
 * fragment. User actions reach this fragment as LiveData events and are turned into calls on the
 * AliyunDownloadManager singleton. The manager's listener callbacks then update
 * VideoGlobal.mDownloadMediaLists and call methods on the child fragments. onPrepared and onAdd
 * ask the presenter to reload, and the result returns through showDownList into the view model.
 * initView needs its four steps in order, because the download directory is built from the cateId
 * that initViewModel sets.
 */
package com.lorlezo.module_course.fragment

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorlezo.lib_model.VideoGlobal
import com.lorlezo.lib_model.adapter.CommonPagerAdapter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.download.AliyunDownloadMediaInfo
import com.lorlezo.lib_model.download.AliyunDownloadInfoListener
import com.lorlezo.lib_model.download.AliyunDownloadManager
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.AppTypeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.viewmodel.VideoDownViewModel
import com.lorlezo.module_course.R
import com.lorlezo.module_course.presenter.CourseVideoDownPresenter
import com.lorlezo.module_course.contract.CourseVideoDownContract
import com.wind.me.xskinloader.SkinManager

/**
 * @Description:    视频缓存主页
 */
class CourseVideoDownFragment : BasePresenterFragment<String, CourseVideoDownContract.View, CourseVideoDownContract.Presenter>(), CourseVideoDownContract.View, AliyunDownloadInfoListener {



    /**
     *    ViewPager适配器
            */
    lateinit var mViewPagerAdapter: CommonPagerAdapter
    /**
     *    下载管理
            */
    var mDownloadManager: AliyunDownloadManager? = null
    /**
     * Null until initViewModel fetches it from the activity's ViewModelProvider, so every access
     * goes through a safe call.
     */
    var mDownViewModel: VideoDownViewModel? = null
    /**
     * Returned by getPresenter and called directly for tab changes, list reloads and credential
     * refreshes.
     */
    var mPresenter = CourseVideoDownPresenter()

    /**
     * The children are created once and added to the pager in this order, so page 0 is downloaded,
     * 1 is not downloaded and 2 is downloading; the index checks below depend on that order.
     */
    val localVideoFragment = CourseLocalVideoFragment()//已下载
    val noDownVideoFragment = NoDownVideoFragment()//未下载
    val videoDownLoadingFragment = VideoDownLoadingFragment()//下载中


    override fun getPresenter(): IPresenter<CourseVideoDownContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_video_down
    }


    override fun initView() {
        super.initView()
        (mView.findViewById<View>(R.id.rl_title).layoutParams as RelativeLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
        // Tab colours are read from SkinManager, so they follow the active skin.
        requireView().findViewById<SegmentTabLayout>(R.id.stl_title).setTextSelectColor(SkinManager.get().getColor(R.color.white_ffffff))
        requireView().findViewById<SegmentTabLayout>(R.id.stl_title).setTextUnselectColor(SkinManager.get().getColor(R.color.gray_333333))
        requireView().findViewById<SegmentTabLayout>(R.id.stl_title).setIndicatorColor(SkinManager.get().getColor(R.color.blue_3982f7))
        // initDownloadManager must follow initViewModel, because it reads mDownViewModel.cateId
        // for the download directory.
        setListener()
        initViewPager()
        initViewModel()
        initDownloadManager()
    }


    private fun setListener() {
        requireView().findViewById<TextView>(R.id.tv_edit).clickWithTrigger {
            // Page 0 turns on edit mode in the downloaded list, and any other page turns it on in
            // the downloading list. onPageSelected hides this button on page 1, so once a page has
            // been selected the else branch is reached from page 2.
            if (requireView().findViewById<ViewPager>(R.id.view_pager).currentItem == 0) {
                localVideoFragment.showEdit(true)
            } else {
                videoDownLoadingFragment.showEdit(true)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger { finishActivity() }
        requireView().findViewById<SegmentTabLayout>(R.id.stl_title).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Setting currentItem fires onPageSelected when the page changes, so a tab tap
                // reaches mPresenter.onTabSelect twice.
                mPresenter.onTabSelect(position)
                requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<SegmentTabLayout>(R.id.stl_title).currentTab = position
                mPresenter.onTabSelect(position)
                when (position) {
                    0 -> {
                        // On the downloaded page the delete button shows only when the local list
                        // has at least one item.
                        if (localVideoFragment.getLocalVideoListSize() > 0) {
                            requireView().findViewById<TextView>(R.id.tv_edit).visible()
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_edit).gone()
                        }
                        requireView().findViewById<TextView>(R.id.tv_edit).text = "删除"
                    }
                    1 -> {
                        requireView().findViewById<TextView>(R.id.tv_edit).gone()
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tv_edit).visible()
                        requireView().findViewById<TextView>(R.id.tv_edit).text = "删除"
                    }
                }
                // Every page change turns off both edit modes and clears the not-downloaded page's
                // selection, so no edit state carries over to another tab.
                mDownViewModel?.downEditStatus?.postValue(false)
                mDownViewModel?.localEditStatus?.postValue(false)
                noDownVideoFragment.cancelCheckAll()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }


    private fun initViewPager() {
        val fragments = ArrayList<Fragment>()
        val titles = arrayOf("已下载", "未下载", "下载中")
        // All three children get this fragment's arguments, which carry cate_id and the teaching
        // and test flags.
        localVideoFragment.arguments = arguments
        noDownVideoFragment.arguments = arguments
        videoDownLoadingFragment.arguments = arguments
        fragments.add(localVideoFragment)
        fragments.add(noDownVideoFragment)
        fragments.add(videoDownLoadingFragment)
        requireView().findViewById<SegmentTabLayout>(R.id.stl_title).setTabData(titles)
        mViewPagerAdapter = CommonPagerAdapter(childFragmentManager, titles, fragments)
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = mViewPagerAdapter
        // A limit of 2 with three pages keeps every child alive, so the direct calls from download
        // callbacks reach pages that still exist.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2

    }

    private fun initViewModel() {
        // Scoped to the activity rather than this fragment, so child fragments that use the same
        // activity get the same instance.
        mDownViewModel = ViewModelProvider(mActivity).get(VideoDownViewModel::class.java)
        mDownViewModel?.run {
            // A missing cate_id becomes an empty string and missing flags become false.
            cateId = arguments?.getString("cate_id") ?: ""
            isHaveTeaching = arguments?.getBoolean("is_have_teaching")?:false
            isHaveTest = arguments?.getBoolean("is_have_test")?:false
            // First load of the download lists, which comes back through showDownList.
            mPresenter.findDownTypeData(cateId)
            // Each event toggles a single task between paused and running through
            // changeDownStatus.
            mDownStatusChange.observe(viewLifecycleOwner) {
                changeDownStatus(it)
            }
            downHomeEditStatus.observe(viewLifecycleOwner) {
                if (it) {
                    requireView().findViewById<TextView>(R.id.tv_edit).text = "取消"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_edit).text = "删除"
                }
            }
            downLoadingDelete.observe(viewLifecycleOwner) {
                // The posted list is cast to ArrayList before being passed to deleteFiles in one
                // call.
                mDownloadManager?.deleteFiles(it as ArrayList<AliyunDownloadMediaInfo>)
            }
            downLocalDelete.observe(viewLifecycleOwner) {
                for (beb in it) {
                    // Downloaded files are deleted one at a time, each with the current cateId.
                    mDownloadManager?.deleteFile(beb,cateId)
                }
            }
            videoDown.observe(viewLifecycleOwner) {
                ToastUtils.showShort("开始下载...")
                // Queues the chosen videos under the current user, then jumps to the downloading
                // page at index 2.
                mDownloadManager?.downVideoList(it as ArrayList<ItemVideoBean>,cateId, UserUtils.getBigUserID())
                requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 2
            }
            startAllDown.observe(viewLifecycleOwner) {
                // Starting all downloads needs a network connection, but pausing all below does
                // not check for one.
                if (NetworkUtils.isConnected()) {
                    mDownloadManager?.startAllDownloads(it)
                    ToastUtils.showShort("开始下载...")
                } else {
                    ToastUtils.showShort("无网络，请检查网络设置")
                }
            }
            pauseAllDown.observe(viewLifecycleOwner) {
                mDownloadManager?.stopAllDownloads(it)
            }
            pageChange.observe(viewLifecycleOwner) {
                requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = it
            }
            isHaveLocalVideo.observe(viewLifecycleOwner) {
                // The delete button's visibility is only refreshed while the downloaded page is
                // showing.
                if (requireView().findViewById<ViewPager>(R.id.view_pager).currentItem == 0) {
                    if (localVideoFragment.getLocalVideoListSize() > 0) {
                        requireView().findViewById<TextView>(R.id.tv_edit).visible()
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_edit).gone()
                    }
                }
            }
        }
    }

    override fun startDown(info: AliyunDownloadMediaInfo) {
        // Stores the task's own VidAuth on the manager when it has one, then prepares it;
        // completion arrives in onPrepared.
        info.getVidAuth()?.let { mDownloadManager?.setmVidAuth(it) }
        mDownloadManager?.prepareDownload(info.vidAuth, info)
    }

    private fun initDownloadManager() {
        // The singleton is built from the application context. Its directory is the download path,
        // the user id and the cateId; for example, user "42" and category "7" give "<path>/42/7",
        // and "0" replaces the category only when the view model is null.
        val instance = AliyunDownloadManager.getInstance(mActivity.applicationContext)
        instance.setDownloadDir(AppTypeUtil.getVideoDownLoadPath() + "/" + UserUtils.getBigUserID() +
                "/" + (mDownViewModel?.cateId ?: "0"))
        //当前任务下载监听
        instance.addDownloadInfoListener(this)
        mDownloadManager = instance
    }

    override fun showDownList(list: MutableList<AliyunDownloadMediaInfo>) {
        // postValue hands the list to observers on the main thread whichever thread calls this.
        mDownViewModel?.mDownloadMediaLists?.postValue(list)
    }


    private fun changeDownStatus(bean: AliyunDownloadMediaInfo) {
        // A task in Start status is paused, and a task in any other status is started right away.
        if (bean.status ==
                AliyunDownloadMediaInfo.Status.Start) {
            mDownloadManager?.pauseDownload(bean)
        } else {
            mDownloadManager?.startDownloadNow(bean)
        }
    }


    override fun downVideoByVidAuth(vidAuth: VidAuth, info: AliyunDownloadMediaInfo) {
        // Sets the fresh credential on the manager before preparing, so the prepare step uses the
        // new VidAuth.
        mDownloadManager?.setmVidAuth(vidAuth)
        mDownloadManager?.prepareDownload(vidAuth, info)
    }

    /**
     * 下载准备时回调
     *
     * @param infos 准备的下载任务
     */
    override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>?) {
        // After preparation the not-downloaded page is refreshed and the lists are reloaded for
        // the current category.
        noDownVideoFragment.postEventResume()
        mPresenter.findDownTypeData(mDownViewModel?.cateId ?: "")
    }

    /**
     * 下载进度回调
     *
     * @param info    下载的任务
     * @param percent 下载进度百分比
     */
    override fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int) {
        if (info != null){
            videoDownLoadingFragment.updateData(info)
        }
    }

    /**
     * 任务状态修改回调（将要下载的任务变成等待状态）
     *
     * @param outMediaInfo   被暂停的任务信息
     * @param startMediaInfo 需要开始下载的任务信息
     */
    override fun onWaitAndStart(outMediaInfo: AliyunDownloadMediaInfo?, startMediaInfo: AliyunDownloadMediaInfo?) {
        if (outMediaInfo != null) {
            // The task that was pushed out is shown as waiting and posted to downWait; the task
            // named to start is then started.
            videoDownLoadingFragment.updateDownToWait()
            mDownViewModel?.downWait?.postValue(outMediaInfo)
        }
        startMediaInfo?.let { mDownloadManager?.startDownload(it) }
    }




    /**
     * 下载开始回调
     *
     * @param info 开始下载的任务
     */
    override fun onStart(info: AliyunDownloadMediaInfo?) {
        if (info != null){
            videoDownLoadingFragment.updateData(info)
        }
    }

    /**
     * 下载停止回调
     *
     * @param info 停止的信息
     */
    override fun onStop(info: AliyunDownloadMediaInfo?) {
        if (info != null){
            videoDownLoadingFragment.updateData(info)
        }
    }

    /**
     * 任务下载完成回调
     *
     * @param info 已经完成的任务
     */
    override fun onCompletion(info: AliyunDownloadMediaInfo?) {
        info?.let {
            mActivity.runOnUiThread {
                // The matching entry in the global list is found by equals and receives the
                // finished file's savePath. After that the downloading and downloaded pages are
                // updated on the UI thread.
                if(VideoGlobal.mDownloadMediaLists!=null){
                    if(VideoGlobal.mDownloadMediaLists.contains(info)){
                        VideoGlobal.mDownloadMediaLists[VideoGlobal.mDownloadMediaLists.indexOf(info)].savePath = info.savePath
                    }
                }
                videoDownLoadingFragment.downCompletion(info)
                localVideoFragment.downCompletion()
            }
        }
    }

    /**
     * 任务下载错误回调
     *
     * @param info      出错的任务
     * @param code      错误码
     * @param msg       错误信息
     * @param requestId 请求id
     */
    override fun onError(info: AliyunDownloadMediaInfo?, code: ErrorCode?, msg: String?, requestId: String?) {
        // Two errors count as credential problems: a missing auth source, or an unknown server
        // error whose message says the AuthInfo has expired.
        val errorCode = (code is ErrorCode) && code.value == ErrorCode.DOWNLOAD_ERROR_AUTH_SOURCE_NULL.value
        val tokenExpired = (code is ErrorCode) &&
                code.value == ErrorCode.ERROR_SERVER_POP_UNKNOWN.value && msg != null && msg.contains("AuthInfo has expired")
        if (errorCode || tokenExpired) {
            //刷新凭证
            if (info != null && info.vid != null)
                // Asks the presenter for a new credential, but only for a task that has a vid; any
                // other error just refreshes that task's row.
                mPresenter.getVidAuthByStart(info)
        }else{
            if (info != null){
                videoDownLoadingFragment.updateData(info)
            }
        }
    }

    override fun onWait(outMediaInfo: AliyunDownloadMediaInfo?) {
        if (outMediaInfo != null){
            videoDownLoadingFragment.updateData(outMediaInfo)
        }
    }

    /**
     * 获取文件记录读取到的时候的回调
     *
     * @param info 下载的任务
     */
    override fun onFileProgress(info: AliyunDownloadMediaInfo?) {
    }

    /**
     * 获取VidAuth凭证的回调
     *
     * @param info 请求vidauth的信息
     */
    override fun onRequestVidAuth(info: AliyunDownloadMediaInfo?) {
    }

    /**
     * 存储文件被删除时的回调
     *
     */
    override fun onDeleteAll() {
        // Tells observers through the view model that all stored files were deleted.
        mDownViewModel?.downDeleteAll?.postValue(true)
    }

    override fun onDown(info: AliyunDownloadMediaInfo?) {
    }

    override fun onDelete(info: AliyunDownloadMediaInfo?) {
        info?.let {
            // Removes the task from the global list. Which child refreshes depends on the current
            // page: page 2 updates the downloading list, and any other page updates the downloaded
            // list.
            VideoGlobal.mDownloadMediaLists.remove(it)
            if (requireView().findViewById<ViewPager>(R.id.view_pager).currentItem == 2) {
                noDownVideoFragment.postEventResume()
                videoDownLoadingFragment.deleteVideo(it)
            }else{
                noDownVideoFragment.postEventResume()
                localVideoFragment.deleteVideo()
            }
        }
    }

    override fun onAdd(infos: MutableList<AliyunDownloadMediaInfo>?) {
        infos?.let {
            for (beb in it) {
                // New tasks are added to the global list only if equals finds no match, so
                // repeated onAdd calls do not create duplicates.
                if (!VideoGlobal.mDownloadMediaLists.contains(beb)) {
                    if (!VideoGlobal.mDownloadMediaLists.contains(beb)) {
                        VideoGlobal.mDownloadMediaLists.add(beb)
                    }
                }
            }
        }
        LogUtils.d("superman", "onAdd")
        noDownVideoFragment.postEventResume()
        // Reloads the lists so the new tasks show up on the pages.
        mPresenter.findDownTypeData(mDownViewModel?.cateId ?: "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters from the singleton manager so it stops calling back into this fragment.
        mDownloadManager?.removeDownloadInfoListener(this)

    }


}
