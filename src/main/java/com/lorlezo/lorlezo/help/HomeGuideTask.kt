/*
 * Shows a home-screen newbie guide as one step in a chain of home tasks, and shows it again
 * whenever the app version differs from the one saved in shared preferences. isNeedExecute
 * compares the two versions. execute builds the guide and records the current version. It then
 * shows the guide and calls next only once the guide is removed.
 */
package com.lorlezo.lorlezo.help

import android.app.Activity
import android.content.Context

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.lorlezo.lib_model.help.IHomeTask
import com.lorlezo.lib_model.util.SharedPreferencesUtil

class HomeGuideTask(private val context: Context?) : IHomeTask {

    companion object {
        @Volatile
        var instance: HomeGuideTask? = null
        /**
         * The latest caller's context is kept; a call with a different context replaces the
         * existing instance.
         */
        fun getInstance(context: Context?): HomeGuideTask {
            // Fast path without locking when the cached instance holds this exact context object;
            // otherwise the check is repeated under the lock before replacing it.
            instance?.takeIf { it.context === context } ?: synchronized(HomeGuideTask::class) {
                if (instance == null || instance?.context !== context) {
                    instance = HomeGuideTask(context)
                }
            }
            return instance!!
        }
    }

    override fun isNeedExecute(): Boolean {
        val versionName = AppUtils.getAppVersionName()
        return versionName != SharedPreferencesUtil.getInstance()
            .getValue("CURRENT_APP_VERSION_FOR_GUIDE", "")
    }

    override fun execute(next: () -> Unit) {
        LogUtils.d("zhangsan", this, "HomeUpdateTask.execute", "引导开始执行")
        // With a null context nothing is shown and next is never called, so the task chain stops
        // here.
        context?.let {
            // Throws ClassCastException unless the context is an Activity.
            val guide = NewbieGuide.with(context as Activity)
                .setLabel("HomePager")//设置引导层标识位,用于区分不同界面不同引导层,一个界面多个引导层,根据该id展示
                .alwaysShow(false)//设置设置引导显示一次
                .setOnGuideChangedListener(object : OnGuideChangedListener {
                    override fun onShowed(controller: Controller?) {
                    }

                    // Continue with the next home task once the guide is dismissed
                    override fun onRemoved(controller: Controller?) {
                        next()
                    }
                })
                .build()
            val versionName = AppUtils.getAppVersionName()
            // On a version change the new version is saved and the label is reset, so the
            // once-only guide shows again for this version.
            if (versionName != SharedPreferencesUtil.getInstance()
                    .getValue("CURRENT_APP_VERSION_FOR_GUIDE", "")
            ) {
                SharedPreferencesUtil.getInstance()
                    .putValue("CURRENT_APP_VERSION_FOR_GUIDE", versionName)
                guide.resetLabel()
            }
            guide.show()
        }
    }

    override fun interrupt() {

    }
}
