/*
 * Follows one test-centre sheet from the home page through its chapter card into single points
 * under Robolectric, then checks read-aloud, the font-size popup, answer counting, card colours
 * and the 需复习 and 已掌握 tabs. The sheet and the card stay alive while point screens open and close
 * over them. The test keeps the card's controller so it can pause and resume the card and make it
 * redraw its cell colours. colours reads each card cell's background colour, and page finds a
 * tab's page by the tag ViewPager2 gives it. The colour constants are the values the card is
 * expected to paint.
 */
package com.lorlezo.module_tiku_online

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.GridLayout
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku.activity.TestSheetDetailsActivity
import com.lorlezo.module_tiku_online.activity.QuestionTestCenterActivity
import com.lorlezo.module_tiku_online.activity.TCAnswerCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

/**
 * Test centre: 冲刺模拟卷（一） (5101, type 80) with its chapters of points (考点), 生理学考点
 * holding three.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class TestCentreTest {

    @Test
    fun aTestCentreSheetShowsItsChaptersAndAChaptersPoints() {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "试卷")
        tap(home, "试卷")
        showing(home, "冲刺模拟卷（一）")
        tap(home, "冲刺模拟卷（一）")
        val sheet = Robolectric.buildActivity(TestSheetDetailsActivity::class.java, TestServer.started(home)).setup().get()
        showing(sheet, "生理学考点")
        tap(sheet, "生理学考点")
        // The controller is kept so the card can be paused and resumed later to refresh its
        // colours.
        val cardRun = Robolectric.buildActivity(TCAnswerCardActivity::class.java, TestServer.started(sheet)).setup()
        val card = cardRun.get()
        // Waits until the grid holds exactly the chapter's three points.
        TestServer.idleUntil { ScreenText.texts(card.findViewById<GridLayout>(R.id.gl_tc_card)) == listOf("1", "2", "3") }
        ScreenText.click(card.findViewById(R.id.gl_tc_card), "2")
        val points = Robolectric.buildActivity(QuestionTestCenterActivity::class.java, TestServer.started(card)).setup().get()
        showing(points, "2. 血浆胶体渗透压的主要生理作用是")

        // 朗读 reads the point aloud, its title then each option, and stops after the last
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA)
        tap(points, "朗读")
        val tts = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow engine does not deliver its init result by itself, so the test reports
        // SUCCESS. Speaking starts only after that report.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        // The title plus four options make five utterances; the first two must be the title and
        // option A.
        TestServer.idleUntil { tts.spokenTextList.size >= 5 }
        assertEquals(listOf("血浆胶体渗透压的主要生理作用是", "A，调节血管内外水的平衡，维持血浆容量"), tts.spokenTextList.take(2))
        // After a real-time pause and one more idle, the count must still be 5, showing speech
        // stopped after the last option.
        Thread.sleep(350)
        TestServer.idleUntil { true }
        assertEquals(5, tts.spokenTextList.size)

        // 更多 opens the font-size popup, and the size picked there is kept
        points.findViewById<View>(R.id.ll_more).performClick()
        val more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(more.isShowing)
        more.contentView.findViewById<View>(R.id.tv_pop3_font_large).performClick()
        // The large size is stored under fontSize as 1.15. The read falls back to 1.0 if nothing
        // was stored.
        assertEquals(1.15f, SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f))

        // the point answered is sent on leaving: the sheet counts it
        showing(sheet, "已做 0/5")
        ScreenText.click(points.window.decorView, ScreenText.texts(points.window.decorView).first { "维持血浆容量" in it })
        Thread.sleep(350)
        points.onBackPressed()
        TestServer.idleUntil { points.isFinishing }
        showing(sheet, "已做 1/5")

        // point 1 answered wrong: the card shows each point's state (1 to review, 2 mastered, 3 not done)
        ScreenText.click(card.findViewById(R.id.gl_tc_card), "1")
        val first = Robolectric.buildActivity(QuestionTestCenterActivity::class.java, TestServer.started(card)).setup().get()
        showing(first, "1. 细胞膜上的钠-钾泵每分解1分子ATP，可以")
        // This option makes point 1 wrong, so the card below marks it to review.
        ScreenText.click(first.window.decorView, ScreenText.texts(first.window.decorView).first { "将2个Na+移出胞外" in it })
        Thread.sleep(350)
        first.onBackPressed()
        showing(sheet, "已做 2/5")
        // Pausing and resuming the card makes it redraw. The cells then read, in order: point 1
        // wrong, point 2 right, point 3 not done.
        cardRun.pause().resume()
        TestServer.idleUntil { colours(card) == listOf(RED, GREEN, GREY) }

        // 需复习 lists the chapter with the wrong point only on its card; 已掌握 opens the chapter's points
        tap(sheet, "需复习")
        // The page of tab 1 exists only after the tab is shown, so the wait checks for null before
        // searching it for the chapter.
        TestServer.idleUntil { page(sheet, 1)?.let { ScreenText.find(it, "生理学考点") } != null }
        ScreenText.click(page(sheet, 1)!!, "生理学考点")
        val review = Robolectric.buildActivity(TCAnswerCardActivity::class.java, TestServer.started(sheet)).setup().get()
        // The review card lists only point 1, painted as wrong.
        TestServer.idleUntil { ScreenText.texts(review.findViewById<GridLayout>(R.id.gl_tc_card)) == listOf("1") && colours(review) == listOf(RED) }
        ScreenText.click(review.findViewById(R.id.gl_tc_card), "1")
        showing(Robolectric.buildActivity(QuestionTestCenterActivity::class.java, TestServer.started(review)).setup().get(),
            "1. 细胞膜上的钠-钾泵每分解1分子ATP，可以")
        tap(sheet, "已掌握")
        // Tab 2 lists the chapter as well; opening it goes straight to the points screen at point
        // 1, without a card.
        TestServer.idleUntil { page(sheet, 2)?.let { ScreenText.find(it, "生理学考点") } != null }
        ScreenText.click(page(sheet, 2)!!, "生理学考点")
        showing(Robolectric.buildActivity(QuestionTestCenterActivity::class.java, TestServer.started(sheet)).setup().get(),
            "1. 细胞膜上的钠-钾泵每分解1分子ATP，可以")
    }

    /**
     * Assumes every cell's background is a ColorDrawable; any other drawable makes the cast throw.
     */
    private fun colours(card: TCAnswerCardActivity) = card.findViewById<GridLayout>(R.id.gl_tc_card).let { grid ->
        (0 until grid.childCount).map { (grid.getChildAt(it).background as ColorDrawable).color }
    }

    /** The shown page of the sheet's tab [position] (ViewPager2 tags it "f" and its position). */
    private fun page(sheet: TestSheetDetailsActivity, position: Int) =
        sheet.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it.tag == "f$position" }?.view

    /**
     * Card cell colours compared by value with what colours reads: wrong, right, and not done, in
     * the order the test's comment gives.
     */
    private companion object {
        val RED = Color.parseColor("#E5484D")
        val GREEN = Color.parseColor("#2EAD5B")
        val GREY = Color.parseColor("#8A94A6")
    }
}
