/*
 * Drives random-paper flows through the real screens under Robolectric, starting each test from
 * the home page's 随机组题 tab after a login and two recorded answers. Every later screen is built by
 * handing Robolectric the intent the previous screen started, so a screen can only be built after
 * the tap or click that started it. drawAnExam can swap RxJava's computation scheduler for a
 * TestScheduler, so the exam timer and the draw's dialog move only when the test advances that
 * clock. The @After reset puts the real schedulers back. page is read again after each answer
 * because the visible question page changes.
 */
package com.lorlezo.module_tiku_online

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.ScreenText.tapInDialog
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku_online.activity.ExamReviewActivity
import com.lorlezo.module_tiku_online.activity.RandomActivity
import com.lorlezo.module_tiku_online.activity.TiKuOnlineRandomAnswerCardActivity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.module_tiku_online.activity.TiKuQuestionDetailsActivity
import com.lorlezo.module_tiku_online.fragment.detail.TiKuDetailFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Random papers ("随机组题" tab of 西医综合（专硕）) and the exam mode of the question
 * screen: a paper drawn from the wrong book (1001 and 1003, answered wrong beforehand).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class RandomPracticeTest {
    /**
     * Kept beside [home] so the practice test can pause and resume the home screen and make its
     * tab show the paper just answered.
     */
    private lateinit var homeScreen: ActivityController<HomePageActivity>
    private lateinit var home: Activity

    @Before
    fun openTheRandomTab() {
        TestServer.logInWithABank()
        // Records answer A for questions 1001 and 1003 before any screen opens. blockingFirst
        // waits for the call's first result, so the wrong book already holds both questions when
        // the form later draws from it.
        AllModelSingleton.getIiKuLineModel().addUserAnswer("westernmd_1011", "zhuanshuo",
            UserUtils.getUserIDByAppId("westernmd_1011"), "chapter",
            """[{"question_id":"1001","user_answer":"A"},{"question_id":"1003","user_answer":"A"}]""").blockingFirst()
        homeScreen = Robolectric.buildActivity(HomePageActivity::class.java).setup()
        home = homeScreen.get()
        showing(home, "随机组题")
        tap(home, "随机组题")
        // This empty-history text shows the tab loaded with no paper yet; the practice test ends
        // back on the same text after it deletes its paper.
        showing(home, "还没有随机组卷，点击开始组卷")
    }

    /**
     * Clears the scheduler handler that drawAnExam may install, so a TestScheduler never carries
     * into a later test in the same run.
     */
    @After
    fun realTime() = RxJavaPlugins.reset()

    /** The random form, its rows loaded. */
    private fun openForm(): Activity {
        // Only starts RandomActivity; the form is then built from the intent that home started.
        home.findViewById<View>(R.id.iv_step).performClick()
        val form = Robolectric.buildActivity(RandomActivity::class.java, TestServer.started(home)).setup().get()
        showing(form, "生理学")
        // A short real-time wait after 生理学 shows and before any caller taps the rows.
        Thread.sleep(350)
        return form
    }

    /** An exam paper of the wrong book, drawn from 生理学 (on the [clock] from the draw on, if given). */
    private fun drawAnExam(clock: TestScheduler? = null): Activity {
        val form = openForm()
        tap(form, "生理学")
        tap(form, "错题")
        tap(form, "考试")
        // The handler is installed after the subject, source and mode are picked and before 开始组题,
        // so it governs the work that runs from the draw onward. With no clock, the real
        // computation scheduler stays in place.
        clock?.let { RxJavaPlugins.setComputationSchedulerHandler { _ -> it } }
        tap(form, "开始组题")
        // the form shows what it found for two seconds
        clock?.let { TestServer.idleUntil { it.advanceTimeBy(1, TimeUnit.SECONDS); ScreenText.latestDialog() == null } }
        return Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, TestServer.started(form)).setup().get()
    }

    @Test
    fun aDrawWithoutAChapterIsRefused() {
        val form = openForm()
        tap(form, "开始组题")
        assertEquals("请选择学科章节", ScreenText.latestToast())
    }

    /**
     * userVisibleHint is deprecated, so the warning is suppressed. Both single calls throw unless
     * exactly one detail fragment exists and exactly one child page is visible with a view. That
     * child is the question now on screen.
     */
    @Suppress("DEPRECATION")
    private fun page(detail: Activity): View =
        (detail as FragmentActivity).supportFragmentManager.fragments.single { it is TiKuDetailFragment }
            .childFragmentManager.fragments.single { it.userVisibleHint && it.view != null }.requireView()

    @Test
    fun anExamHandedInShowsItsScore() {
        val detail = drawAnExam()
        showing(detail, "交卷")
        tap(detail, "点击任意处继续")
        // The paper has two questions and their order is not fixed. Each round reads the visible
        // page and clicks 白蛋白 if that page shows it, or the other listed option if it does not.
        repeat(2) {
            val texts = ScreenText.texts(page(detail))
            ScreenText.click(page(detail), if ("白蛋白" in texts) "白蛋白" else "膜在安静时对K+通透性大")
            Thread.sleep(350)
        }
        tap(detail, "交卷")
        // The first 交卷 only opens a confirmation, and this second 交卷 inside the dialog hands the
        // paper in. Two questions worth 3.0 in all, one right, give the 1.5 expected below.
        ScreenText.click(ScreenText.latestDialog()!!.window!!.decorView, "交卷")
        val review = Robolectric.buildActivity(ExamReviewActivity::class.java, TestServer.started(detail)).setup().get()
        showing(review, "得分 1.5 / 3.0")
        showing(review, "共2题，对1，错1，未做0")
    }

    @Test
    fun theExamIsHandedInWhenItsTimeRunsOut() {
        // Must be passed before the draw, so the exam's countdown runs on this clock and not on
        // real time.
        val clock = TestScheduler()
        val detail = drawAnExam(clock)
        showing(detail, "交卷")
        // one minute a question
        clock.advanceTimeBy(119, TimeUnit.SECONDS)
        showing(detail, "00:00:01")
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        val review = Robolectric.buildActivity(ExamReviewActivity::class.java, TestServer.started(detail)).setup().get()
        showing(review, "共2题，对0，错0，未做2")
    }

    @Test
    fun aPracticePaperIsAnsweredFromItsCardThenRenamedAndDeletedInTheHistory() {
        val form = openForm()
        tap(form, "生理学")
        tap(form, "错题")
        // Without 考试 the draw opens the random answer card instead of the question screen.
        tap(form, "开始组题")
        val card = Robolectric.buildActivity(TiKuOnlineRandomAnswerCardActivity::class.java, TestServer.started(form)).setup().get()
        val questions = card.findViewById<RecyclerView>(R.id.rv_answer_card)
        // Waits until the card lists exactly the two drawn questions, 1 and 2.
        TestServer.idleUntil { ScreenText.texts(questions) == listOf("1", "2") }
        ScreenText.click(questions, "1")
        val detail = Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, TestServer.started(card)).setup().get()
        showing(detail, "提交")
        tap(detail, "点击任意处继续")
        val texts = ScreenText.texts(page(detail))
        ScreenText.click(page(detail), if ("白蛋白" in texts) "白蛋白" else "膜上钠-钾泵的作用")
        Thread.sleep(350)
        ScreenText.click(page(detail), "提交")
        // Leaving the question screen takes the test back to the card. The card then counts one
        // question answered and right out of 2 (100.0%).
        detail.onBackPressed()
        TestServer.idleUntil { detail.isFinishing }
        showing(card, "已做题正确率100.0%，题量2题，答1道，对1题，错0题")

        card.onBackPressed()
        TestServer.idleUntil { card.isFinishing }
        // Pausing and resuming home makes its tab show the paper with one question left undone,
        // under the default title built from source and size.
        homeScreen.pause().resume()
        showing(home, "对1题  错0题  未做1题")
        val title = "章节练习_错题_2题"
        showing(home, title)
        // a long press on the row as drawn now (a changed row gets a new view), until its menu shows
        fun longPressThePaper() {
            val papers = home.findViewById<RecyclerView>(R.id.rv_random_home)
            TestServer.idleUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                papers.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.xll_history_bg)?.performLongClick()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                "编辑" in ScreenText.texts(home.window.decorView)
            }
        }
        fun rename(name: String) {
            longPressThePaper()
            tap(home, "编辑")
            ScreenText.latestDialog()!!.findViewById<EditText>(R.id.et_name).setText(name)
            tapInDialog("确定")
        }
        // An empty name is refused with a toast. A real name replaces the title, and deleting the
        // only paper brings back the empty-history text.
        rename("")
        assertEquals("试卷名称不可为空", ScreenText.latestToast())
        rename("错题卷")
        showing(home, "错题卷")
        longPressThePaper()
        tap(home, "删除")
        tapInDialog("删除")
        showing(home, "还没有随机组卷，点击开始组卷")
    }
}
