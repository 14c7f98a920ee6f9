/*
 * Drives the course tab of a logged-in user with a picked bank by tapping visible text, then
 * checks what each screen shows and what the server keeps. Robolectric does not bring up an
 * activity that a screen starts. So each test takes that intent from TestServer.started and builds
 * the activity itself, extras included. courseTab and firstVideo hold the shared paths to the tab
 * and to the first video. Each test starts from TestServer's reset seed data.
 */
package com.lorlezo.module_course

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.lorlezo.aliyunplayer.widget.AliyunVodPlayerView
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.util.AppTypeUtil
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.ScreenText.tapInDialog
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_course.activity.CourseGroupActivity
import com.lorlezo.module_course.activity.CourseVideoDownActivity
import com.lorlezo.module_course.activity.CourseVideoListActivity
import com.lorlezo.module_course.activity.NetVideoPlayActivity
import com.lorlezo.module_tiku_online.activity.TiKuQuestionDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.zip.ZipFile

/**
 * Courses (课程 tab of 西医综合（专硕）): 西医综合精讲 holds 生理学精讲班 (8101, open, with
 * lives and handouts; its first video has two questions), 病理学冲刺班 (locked, goods 9101) and the
 * group 西医综合全程班; 考研公开课 holds 考研备考公开课.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class CoursesTest {

    /**
     * Logs in, opens home, switches to the 课程 tab and waits until the first category's courses are
     * listed. The returned home activity stays usable for later taps.
     */
    private fun courseTab(): Activity {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "课程")
        tap(home, "课程")
        showing(home, "考研公开课")
        // the page loads by an auto-refresh 100 ms after it first shows
        TestServer.idleUntil {
            // idle() alone runs only work that is already due. So each round moves the looper
            // clock 50 ms ahead, which lets the delayed refresh run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            "生理学精讲班" in ScreenText.texts(home.window.decorView)
        }
        return home
    }

    @Test
    fun theCourseTabListsCoursesByCategoryAGroupOpensAndALockedCourseLeadsToItsGoods() {
        val home = courseTab()
        tap(home, "西医综合全程班")
        // The group screen is built from the intent that home started, so it gets the extras it
        // would get on a device.
        val group = Robolectric.buildActivity(CourseGroupActivity::class.java, TestServer.started(home)).setup().get()
        showing(group, "生理学基础班")
        showing(group, "病理学提高班")
        // Home is still tappable after the group screen is built. The locked course starts the
        // goods screen, not its video list.
        tap(home, "病理学冲刺班")
        assertEquals("9101", TestServer.started(home).getStringExtra("goods_id"))
    }

    @Test
    fun aCoursesVideosAndLivesShowALiveIsBookedAndAVideoPlaysWithItsHandoutsAndComments() {
        val home = courseTab()
        tap(home, "生理学精讲班")
        val list = Robolectric.buildActivity(CourseVideoListActivity::class.java, TestServer.started(home)).setup().get()
        showing(list, "预约")
        tap(list, "预约")
        showing(list, "已预约")
        tap(list, "课程目录")
        showing(list, "生理学导学：细胞的基本功能概述")
        tap(list, "生理学导学：细胞的基本功能概述")
        val player = Robolectric.buildActivity(NetVideoPlayActivity::class.java, TestServer.started(list)).setup().get()
        tap(player, "讲义")
        showing(player, "讲义：细胞膜的物质转运功能")
        tap(player, "评论")
        // The write-comment area is clicked by id, and the comment is typed straight into the
        // dialog's field before 发送.
        player.findViewById<View>(R.id.ll_write_comment).performClick()
        ScreenText.latestDialog()!!.findViewById<EditText>(R.id.et_comment).setText("钠钾泵这节讲得清楚")
        tapInDialog("发送")
        showing(player, "钠钾泵这节讲得清楚")
    }

    /**
     * Opens the first course and taps its first video. Returns the list screen and the intent it
     * started, so callers decide whether and how often to build the player.
     */
    private fun firstVideo(home: Activity): Pair<Activity, Intent> {
        tap(home, "生理学精讲班")
        val list = Robolectric.buildActivity(CourseVideoListActivity::class.java, TestServer.started(home)).setup().get()
        showing(list, "课程目录")
        tap(list, "课程目录")
        showing(list, "生理学导学：细胞的基本功能概述")
        tap(list, "生理学导学：细胞的基本功能概述")
        return list to TestServer.started(list)
    }

    @Test
    fun aVideosProgressIsKeptForItsReturnItsQuestionsAreAnsweredAndAPictureNoteIsKept() {
        val intent = firstVideo(courseTab()).second
        // The controller is kept rather than the activity, so this player can later be paused,
        // stopped and destroyed.
        val watched = Robolectric.buildActivity(NetVideoPlayActivity::class.java, intent).setup()
        // the player reports its position each second while it plays
        TestServer.idleUntil {
            // Each round moves the looper clock one second so the player's per-second reports run,
            // until the position reaches 30 000 ms. The ten-second limit of idleUntil counts real
            // time, not looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            watched.get().findViewById<AliyunVodPlayerView>(R.id.player).currentPosition >= 30_000
        }
        watched.pause().stop().destroy()
        // A second player built from the same intent must come back at 30 000 ms or later, which
        // shows the position was kept.
        val player = Robolectric.buildActivity(NetVideoPlayActivity::class.java, intent).setup().get()
        TestServer.idleUntil { player.findViewById<AliyunVodPlayerView>(R.id.player).currentPosition >= 30_000 }

        tap(player, "做题")
        val question = Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, TestServer.started(player)).setup()
        showing(question.get(), "1  神经调节的基本方式是")
        tap(question.get(), "点击任意处继续")
        // The tapped option is recorded as answer B against the correct A. Reopening the questions
        // shows the same result, so the answer was kept.
        tap(question.get(), "反应")
        showing(question.get(), "正确答案  A，你的答案 B")
        question.get().onBackPressed()
        TestServer.idleUntil { question.get().isFinishing }
        tap(player, "做题")
        val again = Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, TestServer.started(player)).setup().get()
        showing(again, "正确答案  A，你的答案 B")

        // the user allows the picker (storage, camera)
        shadowOf(player.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        player.findViewById<View>(R.id.rl_note).performClick()
        tapInDialog("添加笔记")
        ScreenText.latestDialog()!!.findViewById<View>(R.id.iv_note_img).performClick()
        val picture = File(player.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // The picture file comes back as the result of the picker that the player started.
        shadowOf(player).receiveResult(TestServer.started(player), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        tapInDialog("保存")
        TestServer.idleUntil { ScreenText.latestToast() == "保存成功" }
        player.findViewById<View>(R.id.rl_note).performClick()
        TestServer.idleUntil {
            ScreenText.latestDialog()?.findViewById<View>(R.id.rv_note_photo)?.visibility == View.VISIBLE
        }
    }

    @Test
    fun aVideoIsDownloadedListedAndDeletedAndItsHandoutsExported() {
        val list = firstVideo(courseTab()).first
        list.findViewById<View>(R.id.ll_video_down).performClick()
        val down = Robolectric.buildActivity(CourseVideoDownActivity::class.java, TestServer.started(list)).setup().get()
        tap(down, "未下载")
        showing(down, "生理学导学：细胞的基本功能概述")
        tap(down, "生理学导学：细胞的基本功能概述")
        tap(down, "导出讲义")
        // Export writes into down_export under the app's root directory. The wait ends once any
        // file there has content, and the first file is then read as a zip with two entries.
        TestServer.idleUntil { File(AppTypeUtil.getAppRootDir(), "down_export").listFiles()?.any { it.length() > 0 } == true }
        val zip = ZipFile(File(AppTypeUtil.getAppRootDir(), "down_export").listFiles()!!.first())
        assertEquals(2, zip.size())

        tap(down, "下载(1)")
        TestServer.idleUntil { SqLiteHelper.getCacheVideoBeanDao().loadAll().any { it.vod_id == "vid-810101" } }
        tap(down, "已下载")
        showing(down, "生理学导学：细胞的基本功能概述")
        // 删除 is tapped, then the video, then 删除 again. Afterwards the empty-list text shows and no
        // cached video row is left.
        tap(down, "删除")
        tap(down, "生理学导学：细胞的基本功能概述")
        tap(down, "删除")
        showing(down, "暂无已下载的视频")
        assertTrue(SqLiteHelper.getCacheVideoBeanDao().loadAll().isEmpty())
    }
}
