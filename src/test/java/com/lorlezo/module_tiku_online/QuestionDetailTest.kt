package com.lorlezo.module_tiku_online

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku_online.activity.TiKuOnlineAnswerCardActivity
import com.lorlezo.module_tiku_online.activity.TiKuQuestionDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job J08: answering the questions of a chapter (血液: 1003 single choice C, 1004 multiple choice
 * A,B, 1006) from its answer card, as a logged-in user of 西医综合（专硕）.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class QuestionDetailTest {
    private lateinit var home: Activity

    @Before
    fun openTheHomePage() {
        TestServer.logInWithABank()
        home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "血液")
    }

    private fun showing(on: Activity, text: String) =
        TestServer.idleUntil { text in ScreenText.texts(on.window.decorView) }

    private fun started(from: Activity): Intent {
        var next: Intent? = null
        TestServer.idleUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The answer card of 血液, with its question numbers shown. */
    private fun openCard(): Activity {
        ScreenText.click(home.window.decorView, "血液")
        val card = Robolectric.buildActivity(TiKuOnlineAnswerCardActivity::class.java, started(home)).setup().get()
        TestServer.idleUntil { "3" in ScreenText.texts(card.findViewById<RecyclerView>(R.id.rv_answer_card)) }
        return card
    }

    /** A tap, and time for the next one: taps on one view closer than its click throttle count once. */
    private fun tap(on: Activity, text: String) {
        ScreenText.click(on.window.decorView, text)
        Thread.sleep(350)
    }

    @Test
    fun answersAreJudgedShownWithTheirExplanationAndTheWrongOneGoesToTheWrongBook() {
        val card = openCard()
        ScreenText.click(card.findViewById<RecyclerView>(R.id.rv_answer_card), "1")
        val detail = Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, started(card)).setup().get()
        showing(detail, "1  血浆胶体渗透压主要来自")
        tap(detail, "点击任意处继续")

        tap(detail, "提交")
        assertEquals("请先作答再提交", ScreenText.latestToast())
        tap(detail, "纤维蛋白原")
        tap(detail, "提交")
        showing(detail, "正确答案  C，你的答案 A")
        assertTrue("白蛋白分子量小、数量多，是血浆胶体渗透压的主要来源。" in ScreenText.texts(detail.window.decorView))
        tap(detail, "血浆纤维蛋白原增多")
        tap(detail, "提交")
        assertEquals("多选题至少选择两个选项", ScreenText.latestToast())
        tap(detail, "血浆球蛋白增多")
        tap(detail, "提交")
        showing(detail, "正确答案  AB，你的答案 AB")
        // collect the question shown (the first)
        detail.findViewById<View>(R.id.ll_s_c).performClick()
        TestServer.idleUntil { ScreenText.latestToast() == "收藏本题成功" }

        detail.onBackPressed()
        TestServer.idleUntil { detail.isFinishing }
        showing(home, "2/3")
        val userId = UserUtils.getUserIDByAppId("westernmd_1011")
        val wrong = AllModelSingleton.getIiKuLineModel().getWrongChapterList(userId, "westernmd_1011", "zhuanshuo", "chapter", "", null, null, null).blockingFirst()
        assertEquals(listOf("102" to "1"), wrong.single().list!!.map { it.chapter_id to it.count })

        val again = openCard()
        ScreenText.click(again.window.decorView, "收藏的")
        assertEquals(listOf("1"), ScreenText.texts(again.findViewById<RecyclerView>(R.id.rv_answer_card)))
    }
}
