package com.lorlezo.lorlezo

import android.os.Looper
import com.lorlezo.lib_model.WebConstants
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.stubs.server.AppServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/**
 * The server stand-in for tests: one per test run (the app's models keep the base URL they were
 * built with), back to its seed data for every test; the app, whose singletons outlive a test
 * here, starts logged out and without question banks, as a new install.
 */
object TestServer {
    private var server: AppServer? = null

    fun start(): AppServer {
        // utilcode reads /proc/<pid>/cmdline for the process name; Robolectric's pid is 0
        ShadowProcess.setPid(ProcessHandle.current().pid().toInt())
        val running = server ?: AppServer.start().also {
            server = it
            WebConstants.setServer(it.baseUrl())
        }
        running.reset()
        UserUtils.clearLoginInfoGlobal()
        TiKuOnLineHelper.setUserTiKu(null)
        TiKuOnLineHelper.setTouristsTiKu(null)
        return running
    }

    /** Runs the main looper until [done] holds (replies arrive on other threads). */
    fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out (last toast: ${ScreenText.latestToast()})" }
            Thread.sleep(10)
        }
    }
}
