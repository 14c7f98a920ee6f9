package com.lorlezo.lib_model.help

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Reports when the app as a whole goes to the front or to the back, by counting started
 * activities: the first start is "front", the last stop is "back".
 */
class AppFrontBackHelper {

    private var startedCount = 0
    private var listener: OnAppStatusListener? = null

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            if (startedCount++ == 0) listener?.onFront()
        }

        override fun onActivityStopped(activity: Activity) {
            if (startedCount > 0 && --startedCount == 0) listener?.onBack()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun register(application: Application, listener: OnAppStatusListener) {
        this.listener = listener
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    fun unRegister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(callbacks)
        listener = null
    }

    interface OnAppStatusListener {
        fun onFront()
        fun onBack()
    }
}
