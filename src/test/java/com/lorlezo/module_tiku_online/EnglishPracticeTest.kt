/*
 * Learns a vocabulary sheet opened from the home page's 试卷 tab. The sheet's learned count goes
 * from 0/3 to 2/3 after one word is marked 认识 and one 不认识. The word not known is then read back
 * through the model layer as the only one kept for review.
 */
package com.lorlezo.module_tiku_online

import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku_online.activity.english.EnglishQuestionActivity
import com.lorlezo.module_tiku_online.activity.english.EnglishSheetActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * English vocabulary: a sheet of type 100 from the "试卷" page of 西医综合（专硕）
 * (考研英语核心词汇（一）: abandon, ability, absorb), its words learned on the English question screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class EnglishPracticeTest {
    @Test
    fun wordsLearnedAreCountedAndThoseNotKnownComeBackForReview() {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "试卷")
        tap(home, "试卷")
        showing(home, "考研英语核心词汇（一）")
        tap(home, "考研英语核心词汇（一）")
        val sheet = Robolectric.buildActivity(EnglishSheetActivity::class.java, TestServer.started(home)).setup().get()
        showing(sheet, "已学 0/3")
        tap(sheet, "开始背单词")
        val words = Robolectric.buildActivity(EnglishQuestionActivity::class.java, TestServer.started(sheet)).setup().get()
        showing(words, "认识")
        // Two words are judged: the first as known, and the second, after 下一个, as not known. Both
        // count toward 已学.
        tap(words, "认识")
        tap(words, "下一个")
        tap(words, "不认识")
        words.onBackPressed()
        // Leaving finishes asynchronously, so the sheet is checked only after the word screen is
        // finishing.
        TestServer.idleUntil { words.isFinishing }
        showing(sheet, "已学 2/3")

        // Exactly one record must come back: question 80012 with user_answer A.
        val unknown = AllModelSingleton.getTiKuEnModel().getEnQuestions("8001", "1", "0", "westernmd_1011", "zhuanshuo").blockingFirst()
        assertEquals(listOf("80012" to "A"), unknown.map { it.question_id to it.user_answer })
    }
}
