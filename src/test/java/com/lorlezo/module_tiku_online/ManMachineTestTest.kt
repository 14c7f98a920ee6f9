/*
 * Runs the man-machine exam screens of the 人机对话 tab. openTheTab logs in and opens the tab before
 * each test. papersOf walks the latest paper-picker dialog from its group list to one item and
 * returns that item's paper list, and openTypeOne uses it to open a type-1 paper past its rules
 * dialog. The type-2 test swaps RxJava's computation scheduler for a TestScheduler so it can move
 * the exam clock by hand, and realTime resets the plugins after every test.
 */
package com.lorlezo.module_tiku_online

import android.app.Activity
import android.view.View
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.ScreenText.tapInDialog
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku.activity.TiKuSheetAnswerCardActivity
import com.lorlezo.module_tiku_online.activity.MMTOneQuestionActivity
import com.lorlezo.module_tiku_online.activity.MMTTwoQuestionActivity
import com.lorlezo.module_tiku_online.activity.MMTTypeOnePreActivity
import com.lorlezo.module_tiku_online.activity.MMTypeTwoActivity
import com.lorlezo.module_tiku_online.activity.ReviewPapersActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * Man-machine test (人机对话 tab of 西医综合（专硕）), papers picked in its paper picker:
 * type-1 papers of two parts (模拟卷（一）:
 * 91011 B, 91012 A | 91013 C), type-2 papers of one (综合卷（一）: 92011 B, 92012 A, 92013 A).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ManMachineTestTest {
    private lateinit var home: Activity

    @Before
    fun openTheTab() {
        TestServer.logInWithABank()
        home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "人机对话")
        tap(home, "人机对话")
        showing(home, "模拟考试（类型一）")
    }

    @After
    fun realTime() = RxJavaPlugins.reset()

    /**
     * Fails unless the newest dialog's window holds text, and latestDialog()!! fails if no dialog
     * is up.
     */
    private fun dialogShows(text: String) = assertTrue(text in ScreenText.texts(ScreenText.latestDialog()!!.window!!.decorView))

    /** Taps [text] once it shows in [view]. */
    private fun tapIn(view: View, text: String) {
        // Lists can fill in late, so the test waits for the text before clicking it.
        TestServer.idleUntil { text in ScreenText.texts(view) }
        ScreenText.click(view, text)
    }

    /** The papers of [item] (of the tab 人机对话模拟考试) in the paper picker shown last. */
    private fun papersOf(item: String): View {
        // Waits for a dialog that holds the picker's group list, since the picker opens
        // asynchronously.
        TestServer.idleUntil { ScreenText.latestDialog()?.findViewById<View>(R.id.rv_paper_group) != null }
        val picker = ScreenText.latestDialog()!!.window!!.decorView
        tapIn(picker.findViewById(R.id.rv_paper_group), "人机对话模拟考试")
        tapIn(picker.findViewById(R.id.rv_paper_child), item)
        // The list is returned before any tap in it, so callers use tapIn, which waits for the
        // paper to show.
        return picker.findViewById(R.id.rv_paper_child_next)
    }

    /** The paper of [title] of the type-1 papers, its rules read. */
    private fun openTypeOne(title: String): Activity {
        tap(home, "模拟考试（类型一）")
        val screen = Robolectric.buildActivity(MMTTypeOnePreActivity::class.java, TestServer.started(home)).setup().get()
        tap(screen, "选择试卷")
        tapIn(papersOf("模拟考试（类型一）"), title)
        val exam = Robolectric.buildActivity(MMTOneQuestionActivity::class.java, TestServer.started(screen)).setup().get()
        // Dismisses the rules dialog shown when the paper opens.
        tapInDialog("知道了")
        showing(exam, "1. 正常成人安静时的心率范围是")
        return exam
    }

    @Test
    fun aTypeOnePaperIsHandedInAndItsScoreReviewed() {
        val exam = openTypeOne("人机对话模拟卷（一）")
        // exam_time is in minutes
        showing(exam, "考试总时长：30分钟")
        tap(exam, "B. 60~100次/分")
        tap(exam, "下一题")
        showing(exam, "2. 红细胞的主要功能是")
        tap(exam, "B. 参与止血")
        tap(exam, "交卷")
        // The hand-in dialog must include 3, the paper's question count (91011 to 91013).
        dialogShows("3")
        tapInDialog("我要交卷")
        TestServer.idleUntil { ScreenText.latestToast() == "交卷成功" }
        // one right answer of three, each worth 1
        showing(home, "阅卷")
        tap(home, "阅卷")
        val review = Robolectric.buildActivity(ReviewPapersActivity::class.java, TestServer.started(home)).setup().get()
        showing(review, "得分：1.0/3.0")
        // the paper's answer card, as handed in: two answered, one right
        tap(review, "人机对话模拟卷（一）")
        val card = Robolectric.buildActivity(TiKuSheetAnswerCardActivity::class.java, TestServer.started(review)).setup().get()
        // One right of two answered gives 50.0%, while the paper's size stays at 3 questions.
        showing(card, "已做题正确率50.0%，题量3题，答2道，对1题，错1题")
    }

    @Test
    fun aTypeOnePaperGoesOnPartByPartWithNoWayBackAndCanBeLeft() {
        val exam = openTypeOne("人机对话模拟卷（一）")
        // 下一题 moves on even though question 1 is unanswered.
        tap(exam, "下一题")
        showing(exam, "2. 红细胞的主要功能是")
        // the first part has a question left
        tap(exam, "下一题")
        // Crossing into part two with question 1 still open only brings up a notice, and after 知道了
        // question 2 stays on screen.
        tapInDialog("知道了")
        showing(exam, "2. 红细胞的主要功能是")
        tap(exam, "A. 运输O2和CO2")
        // Going back inside a part is allowed, so 上一题 returns to question 1 to answer it.
        tap(exam, "上一题")
        tap(exam, "B. 60~100次/分")
        tap(exam, "下一题")
        tap(exam, "下一题")
        // With both questions of part one answered, crossing asks first, and 是 goes on to question
        // 3.
        tapInDialog("是")
        showing(exam, "3. 维持血浆胶体渗透压的主要物质是")
        // From the first question of part two, going back across parts is refused with the message
        // checked below.
        tap(exam, "上一题")
        dialogShows("题型间不可回退，请继续完成本部分试题。")
        tapInDialog("知道了")
        // Leaving asks for confirmation, and after 确定 the exam is finishing.
        exam.onBackPressed()
        tapInDialog("确定")
        assertTrue(exam.isFinishing)
    }

    @Test
    fun aTypeTwoPaperIsUnlockedAndHandedInNoSoonerThanHalfAnHour() {
        tap(home, "模拟考试（类型二）")
        val screen = Robolectric.buildActivity(MMTypeTwoActivity::class.java, TestServer.started(home)).setup().get()
        tap(screen, "选择试卷")
        tapIn(papersOf("模拟考试（类型二）"), "人机对话综合卷（二）")
        // unlocked at once: the picker comes back with the paper open
        TestServer.idleUntil { ScreenText.latestToast() == "解锁成功" }
        val papers = papersOf("模拟考试（类型二）")
        // The list, read again, must hold exactly the two papers, each followed by 进入该考场.
        TestServer.idleUntil { ScreenText.texts(papers) == listOf("人机对话综合卷（一）", "进入该考场", "人机对话综合卷（二）", "进入该考场") }
        val clock = TestScheduler()
        // Installed before the paper is opened, so any timer the exam starts on the computation
        // scheduler runs on this clock and moves only when it is advanced.
        RxJavaPlugins.setComputationSchedulerHandler { _ -> clock }
        tapIn(papers, "人机对话综合卷（一）")
        val exam = Robolectric.buildActivity(MMTTwoQuestionActivity::class.java, TestServer.started(screen)).setup().get()
        tapInDialog("我知道了")
        showing(exam, "1. 体温调节的基本中枢位于")
        tap(exam, "B. 下丘脑")
        clock.advanceTimeBy(29, TimeUnit.MINUTES)
        // After 29 minutes the countdown reads 31:00, so it started at 60:00.
        showing(exam, "31:00")
        tap(exam, "交卷")
        // Under 30 minutes, hand-in is refused.
        dialogShows("考试开始30分钟内，不可交卷")
        tapInDialog("确定")
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        // At 30 minutes the countdown reads 30:00, and the same tap now reaches the unanswered
        // check: three questions with one answered leaves 2.
        showing(exam, "30:00")
        tap(exam, "交卷")
        dialogShows("您还有2道试题未答，确认要完成考试吗？")
        tapInDialog("确定")
        TestServer.idleUntil { ScreenText.latestToast() == "交卷成功" }
    }
}
