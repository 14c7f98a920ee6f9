package com.lorlezo.lorlezo

import com.lorlezo.lorlezo.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * The app here is not signed with the official certificate: the launcher shows the refusal
     * and nothing else starts; its button closes the app.
     */
    @Test
    fun launcherRefusesAnUnofficialBuildAndGoesNoFurther() {
        val activity = ScreenText.launch()
        assertEquals(SplashActivity::class.java, activity.javaClass)
        val dialog = ScreenText.latestDialog()
        assertNotNull("no dialog shows", dialog)
        assertTrue(ScreenText.texts(dialog!!.window!!.decorView).contains("请前往官方渠道下载正版 app"))
        assertNull(shadowOf(activity).nextStartedActivity)

        ScreenText.click(dialog.window!!.decorView, "知道了")
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
