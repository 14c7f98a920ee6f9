/*
 * Robolectric tests cover the question-bank home: adding and switching banks, the sheet and year
 * tabs, the unread badge, locked chapters and years, the answer card's filters and redo, and
 * search. Before each test, @Before logs in a user with one bank and waits for the home page to
 * show 生理学, keeping that page in home. Local helpers wait on text through TestServer.idleUntil and
 * build answer records under chapter 100. Answers and unlocks are written straight through
 * AllModelSingleton's line model and checked by building screens again.
 */
package com.lorlezo.module_tiku_online

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.CommonTabLayout
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.GsonStrategyUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku_online.activity.HomeSearchActivity
import com.lorlezo.module_tiku_online.activity.NewItemBankSelectionActivity
import com.lorlezo.module_tiku_online.activity.TiKuOnlineAnswerCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The question-bank home of a logged-in user with one bank (西医综合（专硕）):
 * its chapters, sheets and years, adding and switching banks, the answer card and the search.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class BankHomeTest {
    private lateinit var home: Activity
    /**
     * screen is a getter, so each use reads home's current decor view.
     */
    private val screen get() = home.window.decorView

    @Before
    fun logInWithABank() {
        TestServer.logInWithABank()
        home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing("生理学")
    }

    /**
     * Waits until text shows under root, which defaults to the home screen. root is a lambda,
     * called again on each pass, so a test can wait on another activity's tree.
     */
    private fun showing(text: String, root: () -> View = { screen }) =
        TestServer.idleUntil { text in ScreenText.texts(root()) }

    /**
     * Builds an answer for bank westernmd_1011, zhuanshuo, in chapterId under parent 100. is_right
     * is not set here.
     */
    private fun answer(questionId: String, userAnswer: String, chapterId: String) = OnlineUserAnswerCacheBean().apply {
        question_id = questionId; user_answer = userAnswer; app_id = "westernmd_1011"; app_type = "zhuanshuo"
        tab_key = "chapter"; chapter_id = chapterId; chapter_parent_id = "100"
    }

    @Test
    fun aSecondBankGetsItsOwnTabAndSwitchingShowsEachBanksChapters() {
        home.findViewById<View>(R.id.xll_select_tiku).performClick()
        val intent = TestServer.started(home)
        // The chooser must be started with is_home set to true.
        assertTrue(intent.getBooleanExtra("is_home", false))
        val chooser = Robolectric.buildActivity(NewItemBankSelectionActivity::class.java, intent).setup().get()
        showing("西医综合（学硕）") { chooser.window.decorView }
        ScreenText.click(chooser.window.decorView, "西医综合（学硕）")
        TestServer.idleUntil { chooser.isFinishing }

        showing("病理学")
        // The newly chosen bank becomes the current one and is listed after the first.
        assertEquals("xueshuo", TiKuOnLineHelper.getCurrentAppType())
        assertEquals(listOf("zhuanshuo", "xueshuo"), TiKuOnLineHelper.getUserTiKu().map { it.app_type })
        // Tapping the first bank's tab switches back to it and its chapters.
        ScreenText.click(screen, "西医综合（专硕）")
        showing("生理学")
        assertEquals("zhuanshuo", TiKuOnLineHelper.getCurrentAppType())
    }

    @Test
    fun theSheetPageListsTheBanksSheetsAndTheYearTabItsYears() {
        ScreenText.click(screen, "历年真题")
        showing("2022年真题")
        assertTrue("2023年真题" in ScreenText.texts(screen))
        ScreenText.click(screen, "试卷")
        // containsAll checks presence only, not order.
        TestServer.idleUntil { ScreenText.texts(screen).containsAll(listOf("冲刺模拟卷（二）", "历年真题", "2023年西医综合真题", "模拟试卷")) }
    }

    @Test
    fun theMyTabCountsTheUnreadNotices() {
        val tabs = home.findViewById<CommonTabLayout>(R.id.ctl_home_tab)
        // The badge on tab index 4 must become visible and read 2.
        TestServer.idleUntil { tabs.getMsgView(4).visibility == View.VISIBLE }
        assertEquals("2", tabs.getMsgView(4).text.toString())
    }

    @Test
    fun aLockedChapterAsksToBeUnlockedInsteadOfOpening() {
        ScreenText.click(screen, "生物化学")
        // A locked chapter starts no screen. It shows a dialog offering to unlock by sharing
        // instead.
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue("分享可免费解锁" in ScreenText.texts(ScreenText.latestDialog()!!.window!!.decorView))
        // its sub-chapter's card is refused until the chapter is unlocked (rows take a tap each 500 ms)
        Thread.sleep(500)
        ScreenText.click(screen, "蛋白质的结构与功能")
        val intent = TestServer.started(home)
        val card = { Robolectric.buildActivity(TiKuOnlineAnswerCardActivity::class.java, intent).setup().get()
            .findViewById<RecyclerView>(R.id.rv_answer_card) }
        val locked = card()
        // The card first shows a 加载中 dialog. Only once that closes is the list read.
        val loading = ShadowDialog.getLatestDialog()
        assertEquals(listOf("加载中"), ScreenText.texts(loading.window!!.decorView))
        TestServer.idleUntil { !loading.isShowing }
        assertEquals(listOf("暂无数据"), ScreenText.texts(locked))
        // Unlocks chapter 200 for this user through the line model. A newly built card for the
        // same intent then lists question 1.
        AllModelSingleton.getIiKuLineModel().unlockChapter("westernmd_1011", "zhuanshuo",
            UserUtils.getUserIDByAppId("westernmd_1011"), "chapter", "200", "1").blockingFirst()
        val open = card()
        TestServer.idleUntil { ScreenText.texts(open) == listOf("1") }
        // a year locked with a choice of unlocks lists them: its goods opens to be bought
        ScreenText.click(screen, "历年真题")
        showing("2022年真题")
        ScreenText.click(screen, "2022年真题")
        val choice = ScreenText.shownDialog { it.findViewById<View>(R.id.rv_lock) != null }.window!!.decorView
        // The dialog's texts are read in order: the free unlock first, then the goods with its
        // price and buy button.
        TestServer.idleUntil { ScreenText.texts(choice) == listOf("好评免费解锁", "免费", "免费领取", "西医综合全能班", "¥1999.00", "去购买") }
        ScreenText.click(choice, "去购买")
        // 去购买 starts the goods screen with goods_id 9103.
        assertEquals("9103", TestServer.started(home).getStringExtra("goods_id"))
    }

    @Test
    fun aChaptersAnswerCardFiltersByWhatWasAnsweredAndRedoesTheWrongOnes() {
        // 1003 is C, 1004 is A,B; 1006 stays undone
        AllModelSingleton.getIiKuLineModel().addUserAnswer("westernmd_1011", "zhuanshuo", UserUtils.getUserIDByAppId("westernmd_1011"),
            "chapter", toJsonWithStrategy(listOf(answer("1003", "A", "102"), answer("1004", "A,B", "102")),
                GsonStrategyUtils.userAnswerExclude)).blockingFirst()
        // as the answer screen does once they are recorded: the chapter counts them
        EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
        showing("2/3")
        ScreenText.click(screen, "血液")
        val intent = TestServer.started(home)
        assertEquals(TiKuOnlineAnswerCardActivity::class.java.name, intent.component!!.className)
        val card = Robolectric.buildActivity(TiKuOnlineAnswerCardActivity::class.java, intent).setup().get()
        val questions = card.findViewById<RecyclerView>(R.id.rv_answer_card)
        // the card's numbers
        TestServer.idleUntil { ScreenText.texts(questions) == listOf("1", "2", "3") }
        // 做错的 leaves number 1, which is 1003, and 未做的 leaves number 3, which is 1006.
        ScreenText.click(card.window.decorView, "做错的")
        assertEquals(listOf("1"), ScreenText.texts(questions))
        ScreenText.click(card.window.decorView, "未做的")
        assertEquals(listOf("3"), ScreenText.texts(questions))
        // redoing the wrong ones of those done leaves 1004 done
        ScreenText.click(card.window.decorView, "已做的")
        ScreenText.click(card.window.decorView, "重做")
        // After 只重做错题, the 已做的 filter lists only number 2.
        ScreenText.click(ScreenText.latestDialog()!!.window!!.decorView, "只重做错题")
        TestServer.idleUntil { ScreenText.texts(questions) == listOf("2") }
    }

    @Test
    fun searchFindsAQuestionByWordsOfItsTextAndSaysSoWhenNothingMatches() {
        // Opens search through its ARouter path with the bank and search type 1. The screen is
        // built from the intent that navigation started.
        ARouter.getInstance().build("/online/HomeSearchActivity").withString("app_id", "westernmd_1011")
            .withString("app_type", "zhuanshuo").withString("home_search_type", "1").navigation(home)
        val search = Robolectric.buildActivity(HomeSearchActivity::class.java, TestServer.started(home)).setup().get()
        val box = search.findViewById<SearchView>(R.id.search_view)
        // A query of two space-separated words finds the question holding both. The other question
        // must not be listed.
        box.setQuery("血浆 渗透压", true)
        showing("血浆胶体渗透压主要来自") { search.window.decorView }
        assertFalse("红细胞生成的基本原料是" in ScreenText.texts(search.window.decorView))
        box.setQuery("肝硬化", true)
        // A word in no question brings up 没有找到相关题目.
        showing("没有找到相关题目") { search.window.decorView }
    }
}
