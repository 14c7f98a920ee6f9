/*
 * Robolectric tests drive the forum post screens against TestServer after logging in with the
 * account 13800138001. They cover opening a post from a received comment, opening an experience
 * post, liking, collecting, commenting, collecting a comment and reporting. Each test builds its
 * activities itself with Robolectric.buildActivity(...).setup(). Where a tap starts another
 * screen, the test builds that screen from the intent TestServer.started returns, so the tap
 * always comes before the build. Server round trips are awaited with TestServer.idleUntil on
 * visible text or on the latest toast.
 */
package com.lorlezo.module_forum

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_forum.activity.ExperienceItemDetailsActivity
import com.lorlezo.module_forum.activity.ForumCollAMyCActivity
import com.lorlezo.module_forum.activity.ForumItemDetailsActivity
import com.lorlezo.module_my.activity.ReceiveCommentForMyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * 考研小王 (10002, 13800138001) asked 西综复习时间怎么分配？ (post 6601, three likes);
 * 学员小林 and 规培医生小陈 commented on it; 规培医生小陈 wrote 规培第一年的几点体会 (6602).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ForumTest {

    /** Opens the post as a comment list does (logged in by [logIn]). */
    private fun post(id: String = "6601", title: String = "西综复习时间怎么分配？"): Activity {
        // The post id travels only as the circle_id extra. Called with no arguments, the helper
        // opens 6601, and showing checks its title before the activity is returned, so callers get
        // a screen whose first load is done.
        val intent = Intent().putExtra("circle_id", id)
        return Robolectric.buildActivity(ForumItemDetailsActivity::class.java, intent).setup().get()
            .also { showing(it, title) }
    }

    @Test
    fun aPostOpensFromAReceivedCommentWithItsComments() {
        TestServer.logInWithABank("13800138001")
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "我的")
        tap(home, "我的")
        tap(home, "收到的评论")
        // The received-comments screen is built from the intent the 收到的评论 tap started, so both
        // taps above must happen first.
        val received = Robolectric.buildActivity(ReceiveCommentForMyActivity::class.java, TestServer.started(home)).setup().get()
        showing(received, "建议先把生理和生化打牢，后面学内科会轻松很多。")
        tap(received, "建议先把生理和生化打牢，后面学内科会轻松很多。")
        // Tapping the comment row starts the details screen. Building it from that intent checks
        // that the row passes enough for both the post and its comments to load.
        val post = Robolectric.buildActivity(ForumItemDetailsActivity::class.java, TestServer.started(received)).setup().get()
        showing(post, "西综复习时间怎么分配？")
        showing(post, "内科分值最高，至少留出一半的时间。")
    }

    @Test
    fun anExperiencePostOpensWithItsComments() {
        // (its text is a page of the stand-in, shown in a WebView; the comments come after it)
        logIn()
        // The experience screen takes its id from the experience_id extra, not circle_id as the
        // forum post screen does.
        val intent = Intent().putExtra("experience_id", "6701")
        val post = Robolectric.buildActivity(ExperienceItemDetailsActivity::class.java, intent).setup().get()
        showing(post, "很实用，真题要反复做，收藏了！")
    }

    /** The shown dialog holding [text] (a wait dialog may have been made after it). */
    private fun dialogWith(text: String): Dialog =
        ScreenText.shownDialog { text in ScreenText.texts(it.window!!.decorView) }

    private fun logIn() = TestServer.logInWithABank("13800138001")

    @Test
    fun aLikeIsStoredShownAndUndone() {
        logIn()
        val post = post()
        // The post starts with three likes. A like must therefore turn the counter into 4, and
        // undoing it must turn it back to 3.
        showing(post, "3")
        post.findViewById<View>(R.id.rl_digg_e).performClick()
        TestServer.idleUntil { ScreenText.texts(post.findViewById(R.id.round_btn_digg_num)) == listOf("4") }
        // A second, freshly built screen must show 4 by itself, which shows the server kept the
        // like. The same rl_digg_e button on that screen then undoes it.
        val again = post()
        TestServer.idleUntil { ScreenText.texts(again.findViewById(R.id.round_btn_digg_num)) == listOf("4") }
        again.findViewById<View>(R.id.rl_digg_e).performClick()
        TestServer.idleUntil { ScreenText.texts(again.findViewById(R.id.round_btn_digg_num)) == listOf("3") }
    }

    @Test
    fun aCollectionIsStoredAndUndone() {
        logIn()
        // The collection button toggles. On a fresh screen it reports 收藏成功; on a screen loaded
        // after that, the same button reports 取消收藏成功.
        post().findViewById<View>(R.id.rl_collection_e).performClick()
        TestServer.idleUntil { ScreenText.latestToast() == "收藏成功" }
        val again = post()
        again.findViewById<View>(R.id.rl_collection_e).performClick()
        TestServer.idleUntil { ScreenText.latestToast() == "取消收藏成功" }
    }

    @Test
    fun aCollectedCommentIsListedInMyComments() {
        logIn()
        val post = post()
        showing(post, "内科分值最高，至少留出一半的时间。")
        var comment: View = ScreenText.find(post.window.decorView, "内科分值最高，至少留出一半的时间。")!!
        // The text view itself takes no long click, so the loop climbs parents and stops at the
        // first long-clickable ancestor, the comment row.
        while (!comment.isLongClickable) comment = comment.parent as View
        comment.performLongClick()
        ScreenText.click(dialogWith("收藏评论").window!!.decorView, "收藏评论")
        TestServer.idleUntil { ScreenText.latestToast() == "收藏成功" }
        Thread.sleep(350)
        // ll_comment_e opens the user's collected comments, which must now list the comment just
        // collected.
        post.findViewById<View>(R.id.ll_comment_e).performClick()
        val mine = Robolectric.buildActivity(ForumCollAMyCActivity::class.java, TestServer.started(post)).setup().get()
        showing(mine, "我收藏的评论")
        showing(mine, "内科分值最高，至少留出一半的时间。")
    }

    @Test
    fun aCommentShowsAndAnEmptyOneIsRefused() {
        logIn()
        val post = post()
        post.findViewById<View>(R.id.lt_comment_forum).performClick()
        val write = dialogWith("写评论")
        // Publishing while the box is still empty is refused with a toast, and the dialog stays
        // open for the text set next.
        ScreenText.click(write.window!!.decorView, "发布")
        assertEquals("评论内容不能为空", ScreenText.latestToast())
        write.findViewById<EditText>(R.id.et_content).setText("我每天留两小时给内科。")
        Thread.sleep(350)
        ScreenText.click(write.window!!.decorView, "发布")
        showing(post, "我每天留两小时给内科。")
        // the new comment is liked under its own id before the list is loaded again
        var row: View = ScreenText.find(post.window.decorView, "我每天留两小时给内科。")!!
        // The loop climbs from the comment text to the first ancestor holding a like button, which
        // is this comment's row rather than another one.
        while (row.findViewById<View>(R.id.ll_forum_comment_digg) == null) row = row.parent as View
        row.findViewById<View>(R.id.ll_forum_comment_digg).performClick()
        TestServer.idleUntil { ScreenText.texts(row.findViewById(R.id.tv_forum_comment_digg_num)) == listOf("1") }
        // A freshly built post screen still lists the comment, so it was stored and not only
        // drawn.
        showing(post(), "我每天留两小时给内科。")
    }

    @Test
    fun aReportIsSentWithAReasonFromTheTags() {
        logIn()
        // 规培医生小陈's post (its author and officials are offered no report)
        val post = post("6602", "规培第一年的几点体会")
        // ll_f_d_setting opens the menu holding 举报. The report dialog is then found by its 辱骂 tag,
        // which the test picks before 提交 sends the report.
        post.findViewById<View>(R.id.ll_f_d_setting).performClick()
        ScreenText.click(dialogWith("举报").window!!.decorView, "举报")
        val report = dialogWith("辱骂").window!!.decorView
        ScreenText.click(report, "辱骂")
        ScreenText.click(report, "提交")
        TestServer.idleUntil { ScreenText.latestToast() == "举报成功" }
    }
}
