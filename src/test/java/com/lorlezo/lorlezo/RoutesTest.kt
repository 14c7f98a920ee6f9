/*
 * Launches the app, then asks ARouter for one path of each route group. For each path it checks
 * which activity the navigation starts and that the app_id extra reaches that activity. A fragment
 * route is checked by the type of object it returns. The map pairs each path with the class name
 * that the started intent must carry.
 */
package com.lorlezo.lorlezo

import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.module_my.fragment.ModifyUserNickFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** One path of every route group, navigated from a running screen as its callers do. */
@RunWith(RobolectricTestRunner::class)
class RoutesTest {
    @Test
    fun aPathOfEveryGroupOpensItsScreenWithItsExtras() {
        val from = ScreenText.launch()
        val routes = mapOf(
            "/app/HomePageActivity" to "com.lorlezo.lorlezo.activity.HomePageActivity",
            "/lib_model/ModifyUserPsdActivity" to "com.lorlezo.lib_model.activity.ModifyUserPsdActivity",
            "/online/CommentActivity" to "com.lorlezo.module_tiku_online.activity.CommentActivity",
            "/on/EQActivity" to "com.lorlezo.module_tiku_online.activity.english.EnglishQuestionActivity",
            "/tiku/CommentReplyActivity" to "com.lorlezo.module_tiku.activity.CommentReplyActivity",
            "/module_tiku/ErrorCorrectionListActivity" to "com.lorlezo.module_tiku.activity.ErrorCorrectionListActivity",
            "/course/CourseVideoListActivity" to "com.lorlezo.module_course.activity.CourseVideoListActivity",
            "/find/ShopDetailActivity" to "com.lorlezo.module_find.activity.ShopDetailActivity",
            "/module_fushi/AssessPointsActivity" to "com.lorlezo.module_fushi.activity.AssessPointsActivity",
            "/my/SettingActivity" to "com.lorlezo.module_my.activity.SettingActivity",
            "/module_forum/PersonalHomePageActivity" to "com.lorlezo.module_forum.activity.PersonalHomePageActivity")
        for ((path, activity) in routes) {
            ARouter.getInstance().build(path).withString("app_id", "westernmd_1011").navigation(from)
            var started: Intent? = null
            // Navigation can complete only after queued main-looper work, so the looper is idled
            // until the shadow hands over a started intent. Each read takes that intent off the
            // shadow, so the next path sees only its own.
            TestServer.idleUntil { shadowOf(from).nextStartedActivity?.also { started = it } != null }
            // The path is the assertion message, so a failure names the route.
            assertEquals(path, activity, started!!.component!!.className)
            assertEquals(path, "westernmd_1011", started!!.getStringExtra("app_id"))
        }
        // a fragment route
        val nick = ARouter.getInstance().build("/module_my/ModifyUserNickFragment").navigation() as Fragment
        // Called without a context, navigation returned the route's fragment instead of starting a
        // screen, and its class is checked here.
        assertTrue(nick is ModifyUserNickFragment)
    }
}
