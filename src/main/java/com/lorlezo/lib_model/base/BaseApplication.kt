/*
 * Sets up process-wide services when the app starts: ARouter, with debug mode and logging in debug
 * builds; one shared AliPlayer for audio that has caching off and starts as soon as it is
 * prepared; and a helper that reports when the app moves between foreground and background. Those
 * switches go to two optional listeners, one told of each switch and one given a running count of
 * trips to the background. The class keeps a weak reference to the most recently created activity,
 * plus a static list of activities that callers add and remove so that exitAllActivity can finish
 * them. onCreate must have run before context() or mp3MediaPlayer is used.
 */
package com.lorlezo.lib_model.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.nativeclass.CacheConfig
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.AppFrontBackHelper
import com.lorlezo.lib_model.help.DaKaHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.Util
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference

abstract class BaseApplication : MultiDexApplication() {
    /**
     * Only onActivityCreated sets this, so it holds the latest created activity, not the one in
     * front.
     */
    private var TOP_ACTIVITY: WeakReference<Activity>? = null
    /**
     * The first foreground entry by a logged-in user clears this without a request; every later
     * entry sends the userToken request.
     */
    private var isOpenRequest = true
    fun getTopActivity(): WeakReference<Activity>? {
        return TOP_ACTIVITY
    }

    override fun onCreate() {
        super.onCreate()
        init()
        registerActivityLifecycleCall()
    }

    fun initHotFix() {
        CrashReport.initCrashReport(this,Util.getAppKey(this,Util.APPKEYTYPE.BUGLY),false)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    fun registerActivityLifecycleCall() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                TOP_ACTIVITY = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            }
        })
    }

    private fun init() {
        // Set first so that context() works for any code that runs during the rest of init.
        instance = this
        if (Util.isDebug(this)) {
            ARouter.openDebug()
            ARouter.openLog()
        }
        ARouter.init(this)
        // mp3MediaPlayer is lateinit, so reading it before this line throws.
        mp3MediaPlayer = AliPlayerFactory.createAliPlayer(this)
        //准备完成及开始播放
        mp3MediaPlayer.setOnPreparedListener {
            //回调准备完成事件后开始播放
            mp3MediaPlayer.start()
        }
        //设置播放状态监听
        mp3MediaPlayer.setOnStateChangedListener {
            onStateChanged(it)
        }
        //构造缓存配置对象
        val config = CacheConfig()
        //不开启缓存
        config.mEnable = false
        mp3MediaPlayer.setCacheConfig(config)

        appFrontBackHelper = AppFrontBackHelper()
        appFrontBackHelper?.register(this, object : AppFrontBackHelper.OnAppStatusListener {
            override fun onFront() {
                if(UserUtils.isOnlyLogin()){
                    // Records when this visit to the foreground started, but only for a logged-in
                    // user.
                    SPUtils.getInstance("appUseTime").put("use_app_start_time_by_user", TimeUtils.getNowMills())
                    if (!isOpenRequest) {
                        AllModelSingleton.iiKuLineModel.userToken
                                .ioToMainThread()
                                .subscribe({}, {})
                    } else {
                        isOpenRequest = false
                    }
                }
                // Called on every foreground entry, whether or not a user is logged in.
                frontBackLis?.invoke(true)
            }

            override fun onBack() {
                DaKaHelper.recordUserStudyTime()
                frontBackLis?.invoke(false)
                // The count goes up before it is passed on, so the first trip to the background
                // after registerExamFrontBack reports 1.
                changeCountLis?.invoke(++appFrontBackCount)
            }
        })

    }

    /**
     * Rewinds the previous animation to frame 0 and stops it, then starts the new one; passing
     * null only stops the current one.
     */
    fun changeCurrentAnimDrawable(anim: AnimationDrawable?) {
        currentAnimDrawable?.selectDrawable(0)
        currentAnimDrawable?.let{
            it.stop()
        }
        currentAnimDrawable = anim
        anim?.start()
    }

    fun onStateChanged(p0: Int) {
        //刷新列表音频
        if (p0 == 2 || p0 == 3 || p0 == 1) {
        }else{
            currentAnimDrawable?.selectDrawable(0)
            currentAnimDrawable?.let{
                it.stop()
            }
        }
    }

    /**
     * 注册前后台切换次数监听
     * */
    fun registerExamFrontBack(changeCountLis: ((Int) -> Unit)? = null) {
        // The count restarts at zero with each registration.
        appFrontBackCount = 0
        this.changeCountLis = changeCountLis
    }

    /**
     * 解除前后台切换次数监听
     * */
    fun unRegisterExamFrontBack() {
        appFrontBackCount = 0
        changeCountLis = null
    }

    /**
     * 注册前后台监听
     * */
    fun registerAppFrontBack(frontBackLis: ((Boolean) -> Unit)? = null) {
        this.frontBackLis = frontBackLis
    }

    /**
     * 解除前后台监听
     * */
    fun unRegisterAppFrontBack() {
        frontBackLis = null
    }

    fun getAppFrontBackCount(): Int{
        return appFrontBackCount
    }

    fun addActivity(activity: Activity) {
        activityList.add(activity)
    }

    fun removeActivity(activity: Activity) {
        if (activityList.contains(activity)) {
            activityList.remove(activity)
        }
    }

    /**
     * Reports the process kill to analytics first, then finishes each listed activity; the list
     * itself is not emptied here.
     */
    fun exitAllActivity() {
        MobclickAgent.onKillProcess(this)
        for (ac in activityList) {
            ac.finish()
        }
    }

    private var appFrontBackHelper: AppFrontBackHelper? = null
    private var frontBackLis: ((Boolean) -> Unit)? = null
    private var changeCountLis: ((Int) -> Unit)? = null
    private var appFrontBackCount = 0
    private var currentAnimDrawable: AnimationDrawable? = null

    companion object {
        /**
         * Static and strong, so an activity stays in the list until removeActivity is called.
         */
        private var activityList = ArrayList<Activity>()

        @Synchronized
        fun context(): Context {
            // Throws a NullPointerException if called before onCreate has set instance.
            return instance!!.applicationContext
        }

        var instance: BaseApplication? = null
        var isVideoPlay: Boolean = false
        lateinit var mp3MediaPlayer: AliPlayer

    }

}
