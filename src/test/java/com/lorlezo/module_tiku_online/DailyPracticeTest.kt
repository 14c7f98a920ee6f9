/*
 * Plays a daily round through to its review and then to the study calendar. The round is fetched
 * from the model layer and converted with TransUtils. It is stored in QuestionConstants before
 * DailyQuestionActivity is built with its extras, so that order matters. Each question is answered
 * on the pager's resumed page, and back leaves the round. The review and calendar screens are then
 * built from the intents each screen started in turn.
 */
package com.lorlezo.module_tiku_online

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.module_tiku.activity.DaKaRiLiActivity
import com.lorlezo.module_tiku_online.activity.DailyReviewActivity
import com.lorlezo.module_tiku_online.activity.daily_practice.DailyQuestionActivity
import com.lorlezo.module_tiku_online.fragment.hospital_exam.HEQQuestionFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Daily practice of 西医综合（专硕）: a round of today's questions handed in, then its review
 * and the study calendar.
 * Nothing in the project starts the daily screen (its loader /online/DailyLoadingActivity has no
 * code), so the test loads the round as that loader would and opens the screen by its class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class DailyPracticeTest {
    @Test
    fun aRoundHandedInShowsItsRateAndTheDaysStreak() {
        TestServer.logInWithABank()
        val round = AllModelSingleton.getTKDailyModel().getDailyQuestions("daily_question", "westernmd_1011", "zhuanshuo").blockingFirst()
        // mapNotNull drops any entry the conversion returns null for, so questions can be shorter
        // than round.list.
        val questions = round.list!!.mapNotNull {
            TransUtils.onlineQuestionBeanToQuestionBean("zhuanshuo", "westernmd_1011",
                UserUtils.getUserIDByAppId("westernmd_1011"), "daily_question", "3", it)
        }
        QuestionConstants.setQuestionList(questions)
        QuestionConstants.setMaterial(round.materials_list)
        val intent = Intent(RuntimeEnvironment.getApplication(), DailyQuestionActivity::class.java)
            .putExtra("title", "每日一练").putExtra("app_id", "westernmd_1011").putExtra("app_type", "zhuanshuo")
            .putExtra("tab_type", "3").putExtra("tab_key", "daily_question").putExtra("total_num", "0")
        val daily = Robolectric.buildActivity(DailyQuestionActivity::class.java, intent).setup().get()
        val pager = daily.findViewById<ViewPager>(R.id.viewPager)
        // the first two answered right, the last wrong
        questions.forEachIndexed { index, q ->
            pager.currentItem = index
            TestServer.idleUntil { true }
            // The pager can keep neighbouring pages alive, so the page used is the
            // HEQQuestionFragment that is resumed; first throws if none is.
            val page = (daily as FragmentActivity).supportFragmentManager.fragments.first()
                .childFragmentManager.fragments.filterIsInstance<HEQQuestionFragment>().first { it.isResumed }.requireView()
            // Every question but the last takes its right keys, split on commas, so an answer of
            // A,B taps A and then B. The last question takes the first option whose key does not
            // occur in the answer string, for example C for A,B, so it is answered wrong.
            val keys = if (index < questions.lastIndex) q.answer.split(",") else listOf(q.option.first { it.key !in q.answer }.key)
            // Options are matched by their label, which is the key, a dot, a space and the title,
            // for example "A. " followed by the title.
            keys.forEach { key -> ScreenText.click(page, "$key. ${q.option.first { it.key == key }.title}") }
        }
        // Back hands the round in, and the review screen built next comes from the intent this
        // starts.
        daily.onBackPressed()
        val review = Robolectric.buildActivity(DailyReviewActivity::class.java, TestServer.started(daily)).setup().get()
        // The rate fills in asynchronously, so the test waits until it is non-empty before
        // comparing it.
        TestServer.idleUntil { review.findViewById<TextView>(R.id.tv_rate).text.isNotEmpty() }
        assertEquals("67", review.findViewById<TextView>(R.id.tv_rate).text.toString())
        // The streak area's joined texts must come to include 1 once this round is counted.
        TestServer.idleUntil { "1" in ScreenText.texts(review.findViewById(R.id.tv_day_num)).joinToString() }

        // the study calendar: 学员小林 reached the day's 10 questions on 12-01..12-03, not on 12-04
        review.findViewById<View>(R.id.ll_to_daka_rili).performClick()
        val calendar = Robolectric.buildActivity(DaKaRiLiActivity::class.java, TestServer.started(review)).setup().get()
        ScreenText.showing(calendar, "做完10题自动打卡")
        // 累计打卡3天 counts the three days 12-01 to 12-03 and leaves out 12-04.
        ScreenText.showing(calendar, "累计打卡3天")
    }
}
