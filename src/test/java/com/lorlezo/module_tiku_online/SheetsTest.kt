/*
 * Walks the 试卷 page's real-exam sheets, example sheets, pass textbooks, cheat sheets, search-tag
 * groups and book details through real screens under Robolectric. openSheet logs in, builds a
 * fresh home, opens the 试卷 tab and taps a title, then builds the requested screen class from the
 * intent home started. Later screens are reached the same way: a tap, then a build from the intent
 * that the tapped screen started. Earlier screens stay alive, so tests go on tapping a sheet after
 * its child screens have closed. page finds the question now shown inside the detail fragment's
 * pager.
 */
package com.lorlezo.module_tiku_online

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.ScreenText.tapInDialog
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_find.activity.RankActivity
import com.lorlezo.module_find.fragment.CollegeRankListFragment
import com.lorlezo.module_tiku.activity.CustomsClearanceTextbooksActivity
import com.lorlezo.module_tiku.activity.ErrorCorrectionActivity
import com.lorlezo.module_tiku.activity.FindExamIntroduceActivity
import com.lorlezo.module_tiku.activity.TiKuSheetAnswerCardActivity
import com.lorlezo.module_tiku.activity.TestSheetDetailsActivity
import com.lorlezo.module_tiku.activity.TiKuSheetDetailsActivity
import com.lorlezo.module_tiku.activity.TiKuSheetMoreActivity
import com.lorlezo.module_tiku.activity.TiKuWebQuestionDetailsActivity
import com.lorlezo.module_tiku.fragment.TiKuWebQuestionDetailsFragment
import com.lorlezo.module_tiku_online.activity.BookDetailsActivity
import com.lorlezo.module_tiku_online.activity.CommentActivity
import com.lorlezo.module_tiku_online.activity.ExamReviewActivity
import com.lorlezo.module_tiku_online.activity.HomeSearchActivity
import com.lorlezo.module_tiku_online.activity.MockaoGroupActivity
import com.lorlezo.module_tiku_online.activity.TiKuQuestionDetailsActivity
import com.lorlezo.module_tiku_online.activity.cheat_sheet.SCSheetActivity
import com.lorlezo.module_tiku_online.fragment.detail.TiKuDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Papers and sheets (试卷 page of 西医综合（专硕）), real-exam sheets (type 50): 2023年
 * (5001, open; 考研小王 scored 6 and 规培医生小陈 4) and 2022年 (5002, locked, unlocked at a tap);
 * pass textbooks (type 70: 生理学通关教材 with 3 lectures, 病理学通关教材 locked) and cheat sheets (110).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp")
class SheetsTest {

    /** The sheet of this title on the 试卷 page, on its screen ([screen]). */
    private fun openSheet(title: String, screen: Class<out Activity> = FindExamIntroduceActivity::class.java): Activity {
        // Every call logs in and builds its own home, so a second openSheet in one test starts
        // over from a new home page.
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "试卷")
        tap(home, "试卷")
        showing(home, title)
        tap(home, title)
        // The caller chooses the screen class to match what the tap starts; the default is the
        // real-exam introduction.
        return Robolectric.buildActivity(screen, TestServer.started(home)).setup().get()
    }

    /**
     * userVisibleHint is deprecated, so the warning is suppressed. Both single calls throw unless
     * exactly one detail fragment exists and exactly one child page is visible with a view.
     */
    @Suppress("DEPRECATION")
    private fun page(detail: Activity): View =
        (detail as FragmentActivity).supportFragmentManager.fragments.single { it is TiKuDetailFragment }
            .childFragmentManager.fragments.single { it.userVisibleHint && it.view != null }.requireView()

    @Test
    fun aSheetIsAnsweredAndHandedInThenItsReviewAndRankShow() {
        val sheet = openSheet("2023年西医综合真题")
        showing(sheet, "2023年全国硕士研究生招生考试西医综合真题（精选）")
        showing(sheet, "未作答")
        // the sheet's comments
        tap(sheet, "评论(1)")
        // The comments screen is built from the intent the sheet started when 评论(1) was tapped.
        // The sheet itself stays open for 开始作答.
        val comments = Robolectric.buildActivity(CommentActivity::class.java, TestServer.started(sheet)).setup().get()
        showing(comments, "皮质醇是典型的类固醇激素，醛固酮、性激素同属此类")
        tap(sheet, "开始作答")
        val detail = Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, TestServer.started(sheet)).setup().get()
        showing(detail, "交卷")
        tap(detail, "点击任意处继续")
        // one right (皮质醇), two wrong
        for (option in listOf("皮质醇", "右心室", "纳洛酮")) {
            TestServer.idleUntil { ScreenText.texts(page(detail)).any { option in it } }
            ScreenText.click(page(detail), ScreenText.texts(page(detail)).first { option in it })
            Thread.sleep(350)
        }
        tap(detail, "交卷")
        ScreenText.click(ScreenText.latestDialog()!!.window!!.decorView, "交卷")
        val review = Robolectric.buildActivity(ExamReviewActivity::class.java, TestServer.started(detail)).setup().get()
        // One right out of three, all three answered, gives 对1，错2，未做0.
        showing(review, "共3题，对1，错2，未做0")
        review.findViewById<View>(R.id.tv_review_rank).performClick()
        val rank = Robolectric.buildActivity(RankActivity::class.java, TestServer.started(review)).setup().get()
        // Keeps only the three known names, in the order the list draws them. This makes the rank
        // order comparable whatever else the screen shows.
        val ranked = { list: View -> ScreenText.texts(list).filter { it in listOf("考研小王", "规培医生小陈", "学员小林") } }
        // Only the first three names matter on the overall rank, so any later repeats of the same
        // names are ignored.
        TestServer.idleUntil { ranked(rank.window.decorView).take(3) == listOf("考研小王", "规培医生小陈", "学员小林") }
        // 院校排名: those aiming at the user's school (北京协和医学院) only
        tap(rank, "院校排名")
        // The college list sits two fragment managers deep: the first fragment of the rank screen,
        // then its single CollegeRankListFragment child.
        val college = (rank as FragmentActivity).supportFragmentManager.fragments.first().childFragmentManager.fragments
            .filterIsInstance<CollegeRankListFragment>().single().requireView().findViewById<View>(R.id.rank_list_recycle_view)
        // Compared as the whole list, so 规培医生小陈 must be absent from the college rank.
        TestServer.idleUntil { ranked(college) == listOf("考研小王", "学员小林") }
        // the sheet's answer card, as handed in
        tap(sheet, "答题卡")
        val card = Robolectric.buildActivity(TiKuSheetAnswerCardActivity::class.java, TestServer.started(sheet)).setup().get()
        // 1 right of 3 answered gives 33.3%.
        showing(card, "已做题正确率33.3%，题量3题，答3道，对1题，错2题")
    }

    @Test
    fun lockedSheetsAreUnlockedBeforeTheyAreAnswered() {
        // The real-exam sheet shows 解锁试卷 until it is tapped and 开始作答 after. The example sheet,
        // opened from a new home, likewise changes to 做题.
        val exam = openSheet("2022年西医综合真题")
        showing(exam, "解锁试卷")
        tap(exam, "解锁试卷")
        showing(exam, "开始作答")
        val example = openSheet("病理学经典例题", TiKuSheetDetailsActivity::class.java)
        showing(example, "解锁试卷")
        tap(example, "解锁试卷")
        showing(example, "做题")
    }

    @Test
    fun anExampleSheetIsPractisedFromItsCardItsWrongOnesListedAndRedone() {
        val sheet = openSheet("生理学经典例题", TiKuSheetDetailsActivity::class.java)
        showing(sheet, "生理学高频考点的经典例题，逐题练习并查看解析。")
        tap(sheet, "做题")
        val card = Robolectric.buildActivity(TiKuSheetAnswerCardActivity::class.java, TestServer.started(sheet)).setup().get()
        // Before any answer, the card counts three questions, none answered, 0.0%.
        showing(card, "已做题正确率0.0%，题量3题，答0道，对0题，错0题")
        ScreenText.click(card.findViewById(R.id.rv_answer_card), "1")
        val detail = Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, TestServer.started(card)).setup().get()
        showing(detail, "提交")
        tap(detail, "点击任意处继续")
        // The option is found by containment of 反应; the later counts show it is taken as wrong.
        ScreenText.click(page(detail), ScreenText.texts(page(detail)).first { "反应" in it })
        Thread.sleep(350)
        ScreenText.click(page(detail), "提交")
        detail.onBackPressed()
        TestServer.idleUntil { detail.isFinishing }
        // 错题 opens the same card screen listing only wrong questions, here the one just answered.
        tap(sheet, "错题")
        val wrong = Robolectric.buildActivity(TiKuSheetAnswerCardActivity::class.java, TestServer.started(sheet)).setup().get()
        showing(wrong, "已做题正确率0.0%，题量1题，答1道，对0题，错1题")
        // 移除 takes it off the 错题 card
        ScreenText.click(wrong.findViewById(R.id.rv_answer_card), "1")
        val wrongOne = Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, TestServer.started(wrong)).setup().get()
        // The remove control may not be shown at once, so the test waits for it before clicking.
        TestServer.idleUntil { wrongOne.findViewById<View>(R.id.ll_del).isShown }
        wrongOne.findViewById<View>(R.id.ll_del).performClick()
        tapInDialog("移除")
        TestServer.idleUntil { wrongOne.isFinishing }
        tap(sheet, "错题")
        // A card built again from the sheet's 错题 now lists nothing.
        showing(Robolectric.buildActivity(TiKuSheetAnswerCardActivity::class.java, TestServer.started(sheet)).setup().get(),
            "已做题正确率0.0%，题量0题，答0道，对0题，错0题")
        // 重做 forgets the answers
        tap(sheet, "做题")
        val again = Robolectric.buildActivity(TiKuSheetAnswerCardActivity::class.java, TestServer.started(sheet)).setup().get()
        // The full card still counts the removed question as answered and wrong. Removal only left
        // the 错题 list, and 全部重做 is what zeroes the counts.
        showing(again, "已做题正确率0.0%，题量3题，答1道，对0题，错1题")
        tap(again, "重做")
        tapInDialog("全部重做")
        showing(again, "已做题正确率0.0%，题量3题，答0道，对0题，错0题")
    }

    @Test
    fun aTextbookLectureOpensIsCollectedCommentedAndCorrectedAndItsQuestionOpens() {
        val book = openSheet("生理学通关教材", CustomsClearanceTextbooksActivity::class.java)
        // Opens the lecture page; the web view must have loaded a URL ending in this lecture's id,
        // 70011.
        showing(book, "共3讲")
        tap(book, "细胞膜的物质转运功能")
        val lecture = Robolectric.buildActivity(TiKuWebQuestionDetailsActivity::class.java, TestServer.started(book)).setup().get()
        val web = lecture.findViewById<WebView>(R.id.wv_lecture)
        assert(shadowOf(web).lastLoadedUrl.endsWith("tiku/lecture/page?lecture_id=70011"))
        tap(lecture, "收藏")
        showing(lecture, "已收藏")
        // 我的收藏 opens the same textbook screen listing only collected lectures. A lecture left
        // uncollected (血浆渗透压) must not appear.
        tap(book, "我的收藏")
        val collected = Robolectric.buildActivity(CustomsClearanceTextbooksActivity::class.java, TestServer.started(book)).setup().get()
        showing(collected, "细胞膜的物质转运功能")
        assertFalse("血浆渗透压" in ScreenText.texts(collected.window.decorView))
        // its comments: one posted shows
        tap(lecture, "评论 0")
        val comments = Robolectric.buildActivity(CommentActivity::class.java, TestServer.started(lecture)).setup().get()
        // The comment box is a dialog; its text is set directly, then 发送 posts it.
        comments.findViewById<View>(R.id.ll_write_comment).performClick()
        ScreenText.latestDialog()!!.findViewById<EditText>(R.id.et_comment).setText("钠钾泵是原发性主动转运")
        tapInDialog("发送")
        showing(comments, "钠钾泵是原发性主动转运")
        // 纠错: one text
        tap(lecture, "纠错")
        val correction = Robolectric.buildActivity(ErrorCorrectionActivity::class.java, TestServer.started(lecture)).setup().get()
        // Only the free-text field is filled before 提交; the correction screen finishing stands for
        // a successful send.
        correction.findViewById<EditText>(R.id.et_content_other).setText("易化扩散的例子有误")
        tap(correction, "提交")
        TestServer.idleUntil { correction.isFinishing }
        // the page's question
        (shadowOf(web).getJavascriptInterface("android") as TiKuWebQuestionDetailsFragment.InJavaScript).toQuestion("1001")
        val question = Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, TestServer.started(lecture)).setup().get()
        showing(question, "提交")
    }

    @Test
    fun aLockedTextbookOrCheatSheetFromAllOfItsKindOffersItsUnlock() {
        // Tapping a lecture of the locked textbook only opens a dialog; no lecture screen is
        // built.
        val book = openSheet("病理学通关教材", CustomsClearanceTextbooksActivity::class.java)
        showing(book, "细胞水肿")
        tap(book, "细胞水肿")
        TestServer.idleUntil { ScreenText.latestDialog()?.isShowing == true }
        // the 考前小抄 shows one of its two: the other is under 全部
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "试卷")
        tap(home, "试卷")
        showing(home, "全部 (2) >")
        tap(home, "全部 (2) >")
        val more = Robolectric.buildActivity(TiKuSheetMoreActivity::class.java, TestServer.started(home)).setup().get()
        tap(more, "病理学考前小抄")
        val cheat = Robolectric.buildActivity(SCSheetActivity::class.java, TestServer.started(more)).setup().get()
        showing(cheat, "病理学高频考点的考前速记要点，解锁后即可查看。")
        tap(cheat, "解锁小抄")
        // Unlocking hides the unlock button; waiting for GONE shows the unlock was accepted.
        TestServer.idleUntil { cheat.findViewById<View>(R.id.tv_cheat_unlock).visibility == View.GONE }
    }

    @Test
    fun aSheetGroupFromASearchTagListsItsSheetsByLockState() {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        // Opens the search screen through its route with app id, app type and search type "1". The
        // search screen is then built from the intent home started.
        ARouter.getInstance().build("/online/HomeSearchActivity").withString("app_id", "westernmd_1011")
            .withString("app_type", "zhuanshuo").withString("home_search_type", "1").navigation(home)
        val search = Robolectric.buildActivity(HomeSearchActivity::class.java, TestServer.started(home)).setup().get()
        showing(search, "冲刺模拟卷")
        tap(search, "冲刺模拟卷")
        val group = Robolectric.buildActivity(MockaoGroupActivity::class.java, TestServer.started(search)).setup().get()
        showing(group, "冲刺模拟卷（二）")
        showing(group, "冲刺模拟卷（一）")
        // The 未解锁 filter removes 冲刺模拟卷（一） and keeps （二）. Tapping （二） must start the test-centre
        // sheet screen, or the build from its intent fails.
        tap(group, "未解锁")
        TestServer.idleUntil { "冲刺模拟卷（一）" !in ScreenText.texts(group.window.decorView) }
        tap(group, "冲刺模拟卷（二）")
        Robolectric.buildActivity(TestSheetDetailsActivity::class.java, TestServer.started(group)).setup().get()
    }

    /** Book 3101 (open, its video 生理学精讲班's first), 3102 (the 2023年 sheet's book), 3103 (locked, its goods 9001). */
    @Test
    fun aBookShowsItsDetailsASheetsBookOpensTheSheetAndALockedOneItsGoods() {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        // Navigates home to the book-details route for [id], then builds the book screen from the
        // intent that started.
        fun book(id: String): Activity {
            ARouter.getInstance().build("/online/BookDetailsActivity").withString("book_id", id)
                .withString("app_id", "westernmd_1011").withString("app_type", "zhuanshuo").navigation(home)
            return Robolectric.buildActivity(BookDetailsActivity::class.java, TestServer.started(home)).setup().get()
        }
        val open = book("3101")
        showing(open, "西医综合核心考点精编")
        assertFalse("解锁本书" in ScreenText.texts(open.window.decorView))
        // its intro video (a course video's) plays
        showing(open, "观看视频")
        tap(open, "观看视频")
        TestServer.idleUntil { open.findViewById<View>(R.id.vp_book_video).visibility == View.VISIBLE }
        val sheetBook = book("3102")
        // The book of the 2023年 sheet forwards straight to the sheet's introduction and finishes
        // itself.
        assertEquals(FindExamIntroduceActivity::class.java.name, TestServer.started(sheetBook).component!!.className)
        assert(sheetBook.isFinishing)
        val locked = book("3103")
        // The locked book starts a screen carrying its goods id and finishes.
        assertEquals("9001", TestServer.started(locked).getStringExtra("goods_id"))
        assert(locked.isFinishing)
    }
}
