package com.lorlezo.lib_model.util

/**
 * Remembers how the process was started. SplashActivity sets appStatus to [STATUS_NORMAL]; a
 * process the system restarted without passing the splash keeps [STATUS_FORCE_KILLED].
 */
class RestartUtils private constructor() {

    var appStatus: Int = STATUS_FORCE_KILLED

    companion object {
        const val STATUS_FORCE_KILLED = -1
        const val STATUS_NORMAL = 2

        private val sInstance by lazy { RestartUtils() }

        @JvmStatic
        fun getInstance(): RestartUtils = sInstance
    }
}
