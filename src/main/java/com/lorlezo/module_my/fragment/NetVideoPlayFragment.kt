/*
 * Runs a network video play screen: a player view on top and a tab pager below, driven by
 * NetVideoPlayPresenter through the NetVideoPlayContract.View callbacks. initData picks the tabs
 * from the intent's isComment flag and the video's is_lecture value. mFragments and mTitles must
 * stay index-aligned, with the comment page last, because the pager adapter and setTotalComment
 * rely on that. Player events reach the fragment through nested listener classes that hold weak
 * references. Video switches go through the activity-scoped CourseViewModel into the presenter,
 * and lifecycle callbacks forward to the player and save playback progress.
 */
package com.lorlezo.module_my.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.IPlayer
import com.aliyun.player.VidPlayerConfigGen
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.aliyunplayer.constants.PlayParameter
import com.lorlezo.aliyunplayer.listener.OnCompletedListener
import com.lorlezo.aliyunplayer.listener.OnSnapShotListener
import com.lorlezo.aliyunplayer.videoChace.M3u8Server
import com.lorlezo.aliyunplayer.widget.AliyunVodPlayerView
import com.lorlezo.lib_comment.fragment.CommentFragment
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_common.utils.StatusBarUtil
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.ItemVideoDetailsBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.util.AppTypeUtil
import com.lorlezo.lib_model.util.DonwloadSaveImg
import com.lorlezo.lib_model.util.MobileUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.viewmodel.CourseViewModel
import com.lorlezo.lib_model.widget.DiscountPriceWindow
import com.lorlezo.module_course.R
import com.lorlezo.module_course.fragment.CatalogVideoListFragment
import com.lorlezo.module_my.contract.NetVideoPlayContract
import com.lorlezo.module_my.presenter.NetVideoPlayPresenter
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_net_video_play.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description:新的网络播放器
 */
@SuppressLint("CheckResult")
class NetVideoPlayFragment : BasePresenterFragment<String, NetVideoPlayContract.View, NetVideoPlayContract.Presenter>(), NetVideoPlayContract.View {
    /**
     * Scoped to the hosting activity, so every fragment of that activity that asks for
     * CourseViewModel gets this same instance and its videoPlayChange.
     */
    private var viewModel: CourseViewModel? = null

    var mPresenter: NetVideoPlayPresenter = NetVideoPlayPresenter()

    /**
     * Pages in tab order; getCount and getItem read this list, so it must match mTitles in size
     * and order.
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * Titles aligned by index with mFragments; the last entry is the comment tab whose text
     * setTotalComment replaces.
     */
    private lateinit var mTitles:Array<String>
    /**
     * Assigned only when isComment is false; onDestroyView guards with isInitialized, while the
     * download and completion paths use it directly.
     */
    private lateinit var mCatalogFragment: CatalogVideoListFragment
    private lateinit var mVideoTutorialNotes: VideoTutorialNotesFragment
    private lateinit var mCommonCommentFragment: CommentFragment

    /**
     * Runs on every construction, before any lifecycle callback, setting this global PlayParameter
     * flag.
     */
    init {
        PlayParameter.IS_ORIENTATION = true
    }

    override fun getPresenter(): IPresenter<NetVideoPlayContract.View>? {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_net_video_play
    }

    override fun initView() {
        super.initView()
        UMEventUtils.onEvent("user_enter_video_page", HashMap())
        viewModel = ViewModelProvider(mActivity).get(CourseViewModel::class.java)
        // Keeps the screen on while this view exists; onDestroyView clears the same flag.
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The placeholder view is sized to the system status bar height so the content starts
        // below it.
        val mParams = tv_status_bar.layoutParams as LinearLayout.LayoutParams
        mParams.height = BarUtils.getStatusBarHeight()
        tv_status_bar.layoutParams = mParams
        if (NightModeUtil.isNightMode()) {
            StatusBarUtil.setLightMode(mActivity)
        } else {
            StatusBarUtil.setDarkMode(mActivity)
        }
        initListener()
    }

    override fun initData() {
        // A plain string compare, so any value other than "1", including null, means no lecture
        // tab.
        val isLecture = mPresenter.getVideoDetails().is_lecture == "1"
        // Comment mode: no catalog page, so mCatalogFragment stays unassigned, and the collect and
        // download buttons that would reach it are hidden. Example: with a lecture this gives
        // titles ["讲义","评论"] and, once the comment fragment is added below, two pages.
        if (intent.getBooleanExtra("isComment", false)) {
            if (isLecture) {
                mTitles = arrayOf("讲义","评论")
                mVideoTutorialNotes = VideoTutorialNotesFragment()
                mFragments.add(mVideoTutorialNotes)
            } else {
                mTitles = arrayOf("评论")
            }
            rl_collect.visibility = View.GONE
            rl_down.visibility = View.GONE
        }else{
            // Normal mode: three titles; with the comment fragment appended below there are three
            // pages.
            mCatalogFragment = CatalogVideoListFragment.getInstance()
            mTitles = arrayOf("目录","讲义","评论")
            mFragments.add(mCatalogFragment)
            mVideoTutorialNotes = VideoTutorialNotesFragment()
            mFragments.add(mVideoTutorialNotes)
        }
        // The video's id (vod_id, as the callers pass it) keys the comment list.
        val videdDetails = mPresenter.getVideoDetails()
        mCommonCommentFragment =CommentFragment.newInstance("course","question",videdDetails.id,"","101","","",
                "","",mPresenter.getApp_type(),mPresenter.getApp_id(),"",null,null)
        // Always added last in both modes, matching the last title.
        mFragments.add(mCommonCommentFragment)
        vp_video.adapter = MyPagerAdapter(childFragmentManager)
        // A limit of 3 keeps every page (there are at most three) alive, so switching tabs does
        // not rebuild them.
        vp_video.offscreenPageLimit = 3
        tl_tab.setViewPager(vp_video,mTitles)
        player.keepScreenOn = true
    }

    /**
     * 设置监听事件
     */
    private fun initListener(){
        // isDown is set by downStateYes and downStateNo. Otherwise the catalog presenter decides
        // whether download is allowed, then storage permission is requested. On grant the download
        // starts and the button switches to the downloaded state at once; on denial a permission
        // dialog is shown.
        rl_down.clickWithTrigger {
            if (isDown){
                ToastUtils.showShort("该视频已经下载")
            }else{
                if (mCatalogFragment.mPresenter.isCanDown()){
                    PermissionManager.storage(mActivity,{
                        mCatalogFragment.mPresenter.goToDownVideo()
                        downStateYes()
                    },{
                        DialogHelper.showNeedPermissionDialog2(mActivity, resources.getString(R.string.permission_1))
                    })
                }else{
                    ToastUtils.showShort("该课程还未购买，不能下载")
                }
            }
        }
        rl_collect.clickWithTrigger {
            mPresenter.doCollect()
        }
        //切换笔记
        rl_note.clickWithTrigger{
            mPresenter.goToNotes()
        }
        title_back.clickWithTrigger{
            finishActivity()
        }
        // Each listener holds the fragment only weakly, so the player's reference to it does not
        // keep the fragment reachable.
        player.setOnScreenBrightness(PlayerControlViewScreenBrightnessListener(this))
        player.setOnCompletionListener (PlayerCompletionListener(this))
        player.setOnPreparedListener (PlayerPreparedListener(this))
        player.setOnSnapShotListener (PlayerSnapShotListener(this))
        // After the ad finishes, it does the same as onPlayerPrepared minus start(): back button,
        // then seek to the saved position; no seek happens if mediaInfo or its duration is null.
        player.setAdvCompletedListener (object :OnCompletedListener{
            override fun onCompleted() {
                showBackButton()
                player?.mediaInfo?.duration?.let {
                    mPresenter.seekToHistoryPosition(it)
                }
            }
        })
        // Sets the first layout from the current orientation; portrait passes true, which in
        // setFullScreen selects the 16:9 inline layout.
        setFullScreen(ScreenUtils.isPortrait())

        // Observes with the fragment as lifecycle owner; each bean posted by changePlayVideo is
        // handed to the presenter.
        viewModel?.let{model ->
            model.videoPlayChange?.observe(this, object : Observer<ItemVideoDetailsBean> {
                override fun onChanged(bean: ItemVideoDetailsBean) {
                    mPresenter.changePlayVideo(bean)
                }
            })
        }

        // Upgrade ad at most once a day: showLevelTopAd stores today's yyyyMMdd string. When the
        // stored value is missing or from another day, the presenter check runs after 300 seconds
        // and may call showLevelTopAd.
        val date = SPUtils.getInstance().getString("course_top_ad_time")
        if (date != TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMdd"))){
            val disposable = Observable.timer(300L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        mPresenter.checkGoodsCanLevel()
                    }
            addDispose(disposable)
        }
    }

    /**
     * The presenter reads extras such as isComment from the hosting activity's intent.
     */
    override fun getIntent(): Intent {
        return mActivity.intent
    }

    override fun showVideoTitle(title: String) {
        player.setVideoTitle (title)
    }

    override fun changePlayVideo(videoDetails: ItemVideoDetailsBean) {
        // postValue delivers the bean on the main thread, so this may be called from any thread.
        viewModel?.videoPlayChange?.postValue(videoDetails)
    }

    fun setTotalComment(numString:String) {
        // Relies on the comment page being the last tab; called from eventMessage with the event
        // text.
        tl_tab.getTitleView(tl_tab.tabCount-1).text = numString
    }

    /**
     * 收藏状态
     */
    override fun setCollectStateYes() {
        SkinManager.get().setViewBackground(tv_collect,R.drawable.icon_collect_yes)
    }

    override fun setCollectStateNo() {
        SkinManager.get().setViewBackground(tv_collect,R.drawable.icon_video_collect_no)
    }
    /**
     * 下载状态
     */
    private var isDown = false
    override fun downStateNo() {
        SkinManager.get().setViewBackground(tv_down,R.drawable.icon_video_down_no)
        isDown = false
    }

    override fun downStateYes() {
        SkinManager.get().setViewBackground(tv_down,R.drawable.icon_video_down_yes)
        isDown = true
    }

    override fun hideTutorialTab() {
    }

    override fun playNextPro() {
        if (player!=null){
            // Saves the current position and duration as progress before moving on.
            mPresenter.addSpeedProgressToDb(player.currentPosition.toInt(),player.duration)
        }
    }

    /**
     * The dialog hands back a callback for the chosen image path. It is stored in noteImgResult
     * and a picker for one image opens; onActivityResult's branch for request 1202 passes the
     * first path to it.
     */
    override fun showAddNoteDialog(vodId:String) {
        DialogHelper.showAddCourseNoteDialog(mActivity,vodId,mPresenter.getApp_id(),mPresenter.getApp_type()){
            /**
             * 目前只需要选择图片 有了在扩展
             */
            isNoteSelectPhoto = true
            noteImgResult = it
            ImageShowUtils.selectPhotos(mActivity,1,false)
        }
    }

    override fun showNoteListDialog(vodId: String) {
        DialogHelper.showCourseNoteList(mActivity,vodId,mPresenter.getApp_id(),mPresenter.getApp_type()){
            /**
             * 目前只需要选择图片 有了在扩展
             */
            isNoteSelectPhoto = true
            noteImgResult = it
            ImageShowUtils.selectPhotos(mActivity,1,false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (player!=null) player.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (player!=null) player.pause()
    }

    override fun onStop() {
        super.onStop()
        // Every stop broadcasts this string on the default EventBus.
        EventBus.getDefault().post("video_list_data_changes")
        if (player!=null){
            player.onStop()
            // Saves progress on every stop, so leaving the screen keeps the latest position.
            mPresenter.addSpeedProgressToDb(player.currentPosition.toInt(),player.duration)
        }
    }

    override fun onDestroyView() {
        mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Records the play only in normal mode (catalog exists) and only while the network is
        // connected, using the catalog's play type.
        if (this::mCatalogFragment.isInitialized&&NetworkUtils.isConnected()) mPresenter.addRecord(mCatalogFragment.mPresenter.getPlayType())
        if (player!=null) player.onDestroy()
        // Stops the local server that playLocalVideo starts; runs even if it was never started.
        M3u8Server.finish()
        super.onDestroyView()
    }

    /**
     * 通过VidSts播放
     */
    override fun playVideoByVidSts(vidSts: VidSts) {
        val config = VidPlayerConfigGen()
        // The preview time is set on the config before it is attached to the source, so the player
        // receives both together.
        config.setPreviewTime(20)
        vidSts.setPlayConfig(config)
        player.setVidSts(vidSts)
    }

    override fun playLocalVideo(media: String) {
        PermissionManager.storage(mActivity,{
            // The download folder is media (a path below the download root) and holds its name +
            // ".m3u8". M3u8Server serves it over loopback port 30045, and the player opens that
            // URL. If the folder is missing, nothing plays and no message is shown.
            var saveFile = AppTypeUtil.getVideoDownLoadPath()+"/"+media
            if (FileUtils.isFileExists(saveFile)){
                // 启动Web服务
                M3u8Server.execute(media)
                val lc = String.format("http://127.0.0.1:%d/%s",
                        30045,saveFile+"/"+media.substringAfterLast("/")+".m3u8")
                val src = UrlSource()
                src.uri = lc
                player.setLocalSource(src)
            }
        },{
            DialogHelper.showNeedPermissionDialog2(mActivity, resources.getString(R.string.permission_1))
        })
    }

    override fun setMarqueeText(text: String) {
        player.setMarqueeText(text)
    }

    override fun seekToPosition(position: Int) {
        player.seekTo(position)
    }

    /**
     * Reapplies the layout for the new orientation; portrait gets the 16:9 inline player, any
     * other orientation the full-screen one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mOrientation = newConfig.orientation
        val isPortrait =  mOrientation == Configuration.ORIENTATION_PORTRAIT
        setFullScreen(isPortrait)
    }

    /**
     * Set when a note dialog asks for a picture; onActivityResult passes a picked path to
     * noteImgResult only while this is true.
     */
    private var isNoteSelectPhoto = false
    /**
     * One-shot callback: cleared after the first picked path is delivered.
     */
    private var noteImgResult:((videoPath:String) -> Unit)? = null

    /**
     * Reads mFragments and mTitles on each call, so both must be filled before the adapter is set
     * in initData.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    /**
     * 设置屏幕亮度
     * @param brightness 亮度
     */
    private fun onScreenBrightness(brightness: Int) {
        // Applies the level to the player and to the activity window together.
        if (player != null) {
            player.setScreenBrightness(brightness)
            setWindowBrightness(brightness)
        }
    }
    /**
     * 设置Window的亮度
     *
     * @param brightness 亮度值[0,255]
     */
    private fun setWindowBrightness(brightness: Int) {
        val window = mActivity.window
        val lp = window.attributes
        // Maps 0..255 onto the window's 0..1 range; for example, 128 becomes about 0.50.
        lp.screenBrightness = brightness.toFloat() / 255
        window.attributes = lp
    }
    /**
     * 播放完成事件
     */
    private fun onPlayerCompletion() {
        // In normal mode the catalog presenter moves on to the next video; in comment mode nothing
        // happens.
        if (intent.getBooleanExtra("isComment", false)){

        }else{
            mCatalogFragment.mPresenter.playNext()
        }
    }
    /**
     * 准备结束事件
     */
    private fun onPlayerPrepared() {
        // Auto-starts only when PlayParameter.IS_VIDEO is false; it then restores the back button
        // and seeks to the saved position if the duration is known.
        if (!PlayParameter.IS_VIDEO&&player!=null) {
            player.start()
            showBackButton()
            player?.mediaInfo?.duration?.let {
                mPresenter.seekToHistoryPosition(it)
            }
        }
    }
    /**
     * 切换返回按钮
     */
    private fun showBackButton() {
        // Orientations other than portrait and landscape leave the back button unchanged.
        val mOrientation = resources.configuration.orientation
        val isPortrait = mOrientation == Configuration.ORIENTATION_PORTRAIT
        if (isPortrait) {
            title_back.visibility = View.VISIBLE
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            title_back.visibility = View.GONE
        }
    }
    /**
     * 保存图片到本地
     */
    private fun saveSnapShotImg(bitmap: Bitmap) {
        DonwloadSaveImg.donwloadImg(mActivity,bitmap)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoEvent(event: String){
        // Either event closes the hosting activity; other strings posted on the bus are ignored
        // here.
        when(event){
            "pay_sucess" ->
                finishActivity()
            "video_share_unlock_success" ->
                finishActivity()
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMessage(event :EventMessage){
        // Only events of type 10002 are handled; their msg becomes the comment tab's title.
        if (event.type == 10002) setTotalComment(event.msg)
    }

    /**
     * 设置全屏
     */
    private fun setFullScreen(isFull: Boolean) {
        // true is the portrait inline layout: status bar shown, fullscreen cleared, height 9/16 of
        // the screen width (1080 px wide gives 607 px). false is the full-screen landscape layout.
        if (player != null) {
            if (isFull) {
                tv_status_bar.visible()
                mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                player.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                //设置竖屏时播放器高度
                val lp = player.layoutParams as RelativeLayout.LayoutParams
                lp.height = ((9f * ScreenUtils.getAppScreenWidth() / 16).toInt())
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT
                title_back.visibility = View.VISIBLE
            } else {
                tv_status_bar.gone()
                // On phones that isStrangePhone flags, the window flags and immersive UI are
                // skipped, but the player still fills the screen.
                if (MobileUtils.StaticParams.isStrangePhone()==false){
                    mActivity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    player.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
                }
                //设置横屏时播放器高度
                val lp = player.layoutParams as RelativeLayout.LayoutParams
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT
                title_back.visibility = View.GONE
            }
        }
    }

    /**
     * 显示升级界面广告
     */
    private var discountPriceWindow: DiscountPriceWindow? = null
    override fun showLevelTopAd(money: String) {
        // The window is created once and reused on later calls; its callback opens the upgrade
        // page with this course's app_id and app_type.
        if (discountPriceWindow==null){
            discountPriceWindow = DiscountPriceWindow(mActivity,money ,{
                ARouter.getInstance().build("/find/CommodityUpgradeActivity")
                        .withString("app_id", mPresenter.getApp_id())
                        .withString("app_type", mPresenter.getApp_type())
                        .withString("goods_level_type",ArouterParams.GoodsLevelType.COURSE)
                        .navigation()
            })
        }
        discountPriceWindow?.let{ window ->
            SPUtils.getInstance().put("course_top_ad_time",TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMdd")))
            window.showPopupWindow()
            //一段时间后自动关闭
            val disposable = Observable.timer(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (window.isShowing) window.dismiss()
                    }
            addDispose(disposable)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1202 is handled; a result other than RESULT_OK is ignored, and an empty
        // path list shows a failure toast.
        when(requestCode){
            1202 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val list = Matisse.obtainPathResult(data)
                    if (list.size > 0) {
                        if (isNoteSelectPhoto) {
                            noteImgResult?.invoke(list [0])
                            noteImgResult = null
                        }
                    } else {
                        ToastUtils.showShort("图片选择失败")
                    }
                }
            }
        }
    }


    /**
     * 播放完成事件
     */
    class PlayerCompletionListener(netVideoPlayFragment: NetVideoPlayFragment
    ) : IPlayer.OnCompletionListener {
        /**
         * Weak reference: if the fragment is already collected, the completion is dropped.
         */
        private val mWeakReference: WeakReference<NetVideoPlayFragment> = WeakReference(netVideoPlayFragment)

        override fun onCompletion() {
            val playFragment = mWeakReference.get()
            playFragment?.onPlayerCompletion()
        }
    }


    /**
     * 准备结束事件
     */
    class PlayerPreparedListener(netVideoPlayFragment: NetVideoPlayFragment
    ) : IPlayer.OnPreparedListener {
        /**
         * Weak reference: if the fragment is already collected, the prepared event is dropped and
         * the player is not auto-started.
         */
        private val mWeakReference: WeakReference<NetVideoPlayFragment> = WeakReference(netVideoPlayFragment)

        override fun onPrepared() {
            val playFragment = mWeakReference.get()
            playFragment?.onPlayerPrepared()
        }
    }
    /**
     * 选择屏幕亮度事件
     */
    class PlayerControlViewScreenBrightnessListener(netVideoPlayFragment: NetVideoPlayFragment
    ) : AliyunVodPlayerView.OnScreenBrightnessListener {

        /**
         * Weak reference, set in init, so brightness changes are dropped once the fragment is
         * collected.
         */
        private val weakReference: WeakReference<NetVideoPlayFragment>

        init {
            weakReference = WeakReference(netVideoPlayFragment)
        }

        override fun onScreenBrightness(brightness: Int) {
            val playFragment = weakReference.get()
            playFragment?.onScreenBrightness(brightness)
        }
    }
    class PlayerSnapShotListener(netPlayFragment: NetVideoPlayFragment) : OnSnapShotListener {
        /**
         * Weak reference; a snapshot is saved through DonwloadSaveImg only while the fragment is
         * still reachable; width and height are unused.
         */
        private val mWeakReference: WeakReference<NetVideoPlayFragment> = WeakReference(netPlayFragment)
        override fun onSnapShot(bitmap: Bitmap, width: Int, height: Int) {
            var netPlayFragment = mWeakReference.get()
            netPlayFragment?.saveSnapShotImg(bitmap)
        }
    }
}
