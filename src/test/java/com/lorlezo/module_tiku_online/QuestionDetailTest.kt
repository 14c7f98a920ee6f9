/*
 * Answers chapter questions from the home page's answer card as the logged-in user. It checks what
 * each answer leaves behind: judged results and explanations on screen, the wrong book, collected
 * and cut questions, and per-question results in the home answer-card data. openTheHomePage logs
 * in and waits for the chapter list before each test. tapOnPage taps on the page actually shown,
 * since the pagers also keep other pages. assertTheFirstRightTheSecondWrongOnLeaving closes the
 * question screen and reads the stored results back through the model layer.
 */
package com.lorlezo.module_tiku_online

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.GsonStrategyUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku_online.activity.CutQuestionActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lorlezo.module_tiku_online.fragment.detail.TiKuDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Answering the questions of a chapter (血液: 1003 single choice C, 1004 multiple choice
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

    /**
     * chapter and count default to 血液 and its three questions.
     */
    private fun openCard(chapter: String = "血液", count: Int = 3) = QuestionScreen.openCard(home, chapter, count)

    @Test
    fun answersAreJudgedShownWithTheirExplanationAndTheWrongOneGoesToTheWrongBook() {
        val detail = QuestionScreen.openFirstQuestion(openCard())
        showing(detail, "1  血浆胶体渗透压主要来自")
        tap(detail, "点击任意处继续")

        tap(detail, "提交")
        // Submitting with no option chosen is refused by toast.
        assertEquals("请先作答再提交", ScreenText.latestToast())
        // 纤维蛋白原 is option A, while 1003's answer is C, so it is judged wrong.
        tap(detail, "纤维蛋白原")
        tap(detail, "提交")
        showing(detail, "正确答案  C，你的答案 A")
        assertTrue("白蛋白分子量小、数量多，是血浆胶体渗透压的主要来源。" in ScreenText.texts(detail.window.decorView))
        // On 1004 a single option is refused, because a multiple-choice question needs at least
        // two.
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
        // 2/3 means two of the chapter's three questions are answered.
        showing(home, "2/3")
        val userId = UserUtils.getUserIDByAppId("westernmd_1011")
        val wrong = AllModelSingleton.getIiKuLineModel().getWrongChapterList(userId, "westernmd_1011", "zhuanshuo", "chapter", "", null, null, null).blockingFirst()
        // The wrong book holds one group with chapter 102 and a count of 1, since only 1003 was
        // wrong.
        assertEquals(listOf("102" to "1"), wrong.single().list!!.map { it.chapter_id to it.count })

        val again = openCard()
        ScreenText.click(again.window.decorView, "收藏的")
        // Filtered to 收藏的, the card must list only question 1; the minus removes one 继续 entry from
        // the texts.
        assertEquals(listOf("1"), ScreenText.texts(again.findViewById<RecyclerView>(R.id.rv_answer_card)) - "继续")
    }

    @Test
    fun aQuestionCutOnItsScreenIsListedUnderCutQuestionsAndMovedBack() {
        // cut questions, under 斩题 on the My page
        val detail = QuestionScreen.openFirstQuestion(openCard())
        showing(detail, "1  血浆胶体渗透压主要来自")
        tap(detail, "点击任意处继续")
        // ll_out_q cuts the question, and its label turns to 已斩.
        detail.findViewById<View>(R.id.ll_out_q).performClick()
        showing(detail, "已斩")
        tap(home, "我的")
        tap(home, "斩题")
        val cut = Robolectric.buildActivity(CutQuestionActivity::class.java, TestServer.started(home)).setup().get()
        showing(cut, "1 血浆胶体渗透压主要来自")
        tap(cut, "编辑")
        tap(cut, "1 血浆胶体渗透压主要来自")
        // The (1) counts the one question selected in edit mode.
        tap(cut, "移回题库(1)")
        TestServer.idleUntil { "1 血浆胶体渗透压主要来自" !in ScreenText.texts(cut.window.decorView) }
    }

    @Test
    fun aWrongQuestionLeavesTheWrongBookAfterAsManyRightAnswersInARowAsSet() {
        // 连续做对 2 次移出, as the wrong book's setting keeps it; 1003 (C) answered wrong, then right
        TiKuOnLineHelper.setWrongRemoveCount("2")
        val userId = UserUtils.getUserIDByAppId("westernmd_1011")
        for (given in listOf("A", "C")) {
            // Seeds 1003's history straight through the model: A, which is wrong, then C, which is
            // right, so one right answer in a row so far.
            AllModelSingleton.getIiKuLineModel().addUserAnswer("westernmd_1011", "zhuanshuo", userId, "chapter",
                listOf(OnlineUserAnswerCacheBean().apply {
                    question_id = "1003"; user_answer = given; app_id = "westernmd_1011"; app_type = "zhuanshuo"
                    tab_key = "chapter"; chapter_id = "102"; chapter_parent_id = "100"
                }).toJsonWithStrategy(GsonStrategyUtils.userAnswerExclude)).blockingFirst()
        }
        val card = openCard()
        // 全部重做 resets the card so that 1003 can be answered on screen again.
        ScreenText.click(card.window.decorView, "重做")
        ScreenText.click(ScreenText.latestDialog()!!.window!!.decorView, "全部重做")
        // The filter is clicked again on each check, since the card reloads after the reset; the
        // test waits until 未做的 lists question 1.
        TestServer.idleUntil {
            ScreenText.click(card.window.decorView, "未做的")
            "1" in ScreenText.texts(card.findViewById<RecyclerView>(R.id.rv_answer_card))
        }
        val detail = QuestionScreen.openFirstQuestion(card)
        showing(detail, "1  血浆胶体渗透压主要来自")
        tap(detail, "点击任意处继续")
        // C is right again, making two right answers in a row, which meets the count of 2 set
        // above.
        tap(detail, "白蛋白")
        tap(detail, "提交")
        detail.onBackPressed()
        TestServer.idleUntil { detail.isFinishing }
        // Removal is checked through the model until the wrong list is empty.
        TestServer.idleUntil {
            AllModelSingleton.getIiKuLineModel().getWrongChapterList(userId, "westernmd_1011", "zhuanshuo", "chapter", "", null, null, null)
                .blockingFirst().isEmpty()
        }
    }

    /** A tap on the question shown (pagers keep their neighbours too; a case page has its own). */
    @Suppress("DEPRECATION")
    private fun tapOnPage(detail: Activity, text: String) {
        // Starts from the single TiKuDetailFragment; single throws if there is none or more than
        // one.
        var page: Fragment = (detail as FragmentActivity).supportFragmentManager.fragments.single { it is TiKuDetailFragment }
        // Descends while some child is visible by userVisibleHint and has a view. At each level
        // exactly one child must match, or single throws.
        while (page.childFragmentManager.fragments.any { it.userVisibleHint && it.view != null }) {
            page = page.childFragmentManager.fragments.single { it.userVisibleHint && it.view != null }
        }
        ScreenText.click(page.requireView(), text)
        Thread.sleep(350)
    }

    @Test
    fun fillInAndSubjectiveAnswersAreJudgedByTheUserAfterSeeingTheAnswer() {
        // 呼吸: 1007 fill-in, 1008 subjective
        val detail = QuestionScreen.openFirstQuestion(openCard("呼吸", 2))
        showing(detail, "查看答案")
        tap(detail, "点击任意处继续")
        // On 1007 the test taps 查看答案, then the user's own 答对了, which moves on to 1008, where 查看答案
        // and 答错了 follow.
        tapOnPage(detail, "查看答案")
        tapOnPage(detail, "答对了")
        tapOnPage(detail, "查看答案")
        tapOnPage(detail, "答错了")
        // 1008's reference answer stays on screen after the judgement.
        showing(detail, "降低肺泡表面张力，维持大小肺泡容积的稳定，防止肺水肿，降低吸气阻力。")
        assertTheFirstRightTheSecondWrongOnLeaving(detail, "103")
    }

    @Test
    fun aCaseShowsItsMaterialOverEachOfItsQuestions() {
        // 循环: the case 9001 with 1009 and 1010, both A
        val detail = QuestionScreen.openFirstQuestion(openCard("循环", 2))
        showing(detail, "男，45岁。剧烈运动后突发心悸，测心率150次/分，血压90/60mmHg。")
        tap(detail, "点击任意处继续")
        // 1009 is answered 心室充盈时间缩短, which is right. 1010 is then answered 心肺感受器反射增强, option B,
        // which is wrong.
        tapOnPage(detail, "心室充盈时间缩短")
        tapOnPage(detail, "提交")
        tapOnPage(detail, "心肺感受器反射增强")
        tapOnPage(detail, "提交")
        showing(detail, "正确答案  A，你的答案 B")
        assertTheFirstRightTheSecondWrongOnLeaving(detail, "104")
    }

    /** Back on the home page the chapter [chapterId] counts both answers, the first right. */
    private fun assertTheFirstRightTheSecondWrongOnLeaving(detail: Activity, chapterId: String) {
        detail.onBackPressed()
        TestServer.idleUntil { detail.isFinishing }
        // 2/2 means both questions of the chapter are answered.
        showing(home, "2/2")
        val userId = UserUtils.getUserIDByAppId("westernmd_1011")
        // Each entry of the chapter's card carries is_right, and the test expects 1 for the first
        // question and 0 for the second.
        val card = AllModelSingleton.getIiKuLineModel().getHomeAnswerCardData(chapterId, "chapter", "4", "westernmd_1011", "zhuanshuo", userId, "", "", "", "", "")
            .blockingFirst().list!!
        assertEquals(listOf("1", "0"), card.map { it.is_right })
    }
}
