package com.lorlezo.module_tiku_online

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku_online.activity.TiKuOnlineAnswerCardActivity
import com.lorlezo.module_tiku_online.activity.TiKuQuestionDetailsActivity
import org.robolectric.Robolectric

/** A chapter's answer card and question screen, opened from the home page as a user does. */
object QuestionScreen {
    /** The answer card of [chapter], with its last question number ([count]) shown. */
    fun openCard(home: Activity, chapter: String = "血液", count: Int = 3): Activity {
        ScreenText.click(home.window.decorView, chapter)
        val card = Robolectric.buildActivity(TiKuOnlineAnswerCardActivity::class.java, TestServer.started(home)).setup().get()
        TestServer.idleUntil { "$count" in ScreenText.texts(card.findViewById<RecyclerView>(R.id.rv_answer_card)) }
        return card
    }

    /** The question screen at the first question of the card. */
    fun openFirstQuestion(card: Activity): Activity {
        ScreenText.click(card.findViewById<RecyclerView>(R.id.rv_answer_card), "1")
        return Robolectric.buildActivity(TiKuQuestionDetailsActivity::class.java, TestServer.started(card)).setup().get()
    }

    /** Logged in with a bank: the question screen at 血液's first question, past its guide. */
    fun firstQuestionOfBlood(): Activity {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        ScreenText.showing(home, "血液")
        val detail = openFirstQuestion(openCard(home))
        ScreenText.showing(detail, "1  血浆胶体渗透压主要来自")
        ScreenText.tap(detail, "点击任意处继续")
        return detail
    }
}
