package com.lorlezo.lorlezo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.lorlezo.lib_model.WebConstants
import com.lorlezo.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.stubs.server.AppServer
import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO
import org.robolectric.RuntimeEnvironment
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
        // ARouter keeps the application it was first started with: starts without an activity go
        // to this test's
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        UserUtils.clearLoginInfoGlobal()
        TiKuOnLineHelper.setUserTiKu(null)
        TiKuOnLineHelper.setTouristsTiKu(null)
        return running
    }

    /**
     * A started app with a seeded user (13800138000 unless given) logged in (as the login screen
     * saves it) and the bank 西医综合（专硕） picked and current (as the bank chooser leaves it).
     */
    fun logInWithABank(mobile: String = "13800138000") {
        ScreenText.launch()
        UserUtils.saveLoginInfoGlobal(mobile, AllModelSingleton.getTKUserModel()
            .loginByPsd("123456", Md5Util.MD5Encode("device"), mobile).blockingFirst())
        TiKuOnLineHelper.saveSelectTiKuTab(listOf(TiKuOnLineGroupBean().apply {
            id = "1"; app_id = "westernmd_1011"; app_type = "zhuanshuo"; title = "西医综合（专硕）"
        })) {}
        idleUntil { TiKuOnLineHelper.getUserTiKu().isNotEmpty() }
        TiKuOnLineHelper.changeTiKuByAppType("zhuanshuo") {}
    }

    /** The next activity that [from] starts, once it has started one. */
    fun started(from: Activity): Intent {
        var next: Intent? = null
        idleUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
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

    /** The digits of an image code, read off its seven-segment picture as the user reads them. */
    fun imageCode(dataUrl: String): String {
        val image = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(dataUrl.substringAfter("base64,"))))
        // the middle of segments a-g of a 12x24 figure
        val segments = listOf(6 to 1, 10 to 6, 10 to 18, 6 to 22, 1 to 18, 1 to 6, 6 to 11)
        val figures = listOf(0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f)
        return (0 until (image.width - 10) / 20).joinToString("") { i ->
            val lit = segments.withIndex().sumOf { (s, p) ->
                if (image.raster.getSample(10 + i * 20 + p.first, 8 + p.second, 0) < 128) 1 shl s else 0
            }
            figures.indexOf(lit).toString()
        }
    }
}
