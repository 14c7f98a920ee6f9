package com.lorlezo.module_tiku_online

import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku_online.activity.MMTOneQuestionActivity
import com.lorlezo.module_tiku_online.activity.MMTTypeOnePreActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job J15 man-machine test (人机对话 tab of 西医综合（专硕）), type 1: the papers, a locked one, and
 * a paper's questions (handing it in is still to come).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ManMachineTestTest {
    @Test
    fun aTypeOnePaperOpensItsQuestionsAndALockedOneOffersItsUnlock() {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "人机对话")
        tap(home, "人机对话")
        showing(home, "模拟考试（类型一）")
        tap(home, "模拟考试（类型一）")
        val papers = Robolectric.buildActivity(MMTTypeOnePreActivity::class.java, TestServer.started(home)).setup().get()
        showing(papers, "人机对话模拟卷（二） 🔒")
        tap(papers, "人机对话模拟卷（二） 🔒")
        // unlocked by sharing, which the share stand-in never completes
        TestServer.idleUntil { ScreenText.latestDialog()?.let { "分享可免费解锁" in ScreenText.texts(it.window!!.decorView) } == true }
        ScreenText.click(ScreenText.latestDialog()!!.window!!.decorView, "取消")
        tap(papers, "人机对话模拟卷（一）")
        val exam = Robolectric.buildActivity(MMTOneQuestionActivity::class.java, TestServer.started(papers)).setup().get()
        showing(exam, "1. 正常成人安静时的心率范围是")
    }
}
