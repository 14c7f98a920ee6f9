/*
 * Drives the comment screens of a question end to end under Robolectric: each test reaches a
 * screen by tapping visible texts, then builds the next activity from the intent that
 * TestServer.started returns for the screen that launched it. openComments builds on openQuestion,
 * because the comments entry is reached only after the question has been answered and submitted.
 * Assertions read the on-screen texts in order, so an author's name is found in the text right
 * after its section heading.
 */
package com.lorlezo.module_tiku_online

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.ScreenText.tapInDialog
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_my.activity.MyCommentActivity
import com.lorlezo.module_tiku.activity.CommentReplyActivity
import com.lorlezo.module_tiku_online.activity.CommentActivity
import com.lorlezo.module_tiku_online.activity.CommentSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Comments on a question: 1003 (血液) has two comments, 白蛋白… (5 likes, one reply) and
 * the newer 球蛋白… (1 like).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class CommentsTest {

    /** The first question of 血液, answered. */
    private fun openQuestion(): Activity {
        // QuestionScreen.firstQuestionOfBlood gives the question screen already open, and choosing
        // 白蛋白 then submitting answers it.
        val detail = QuestionScreen.firstQuestionOfBlood()
        tap(detail, "白蛋白")
        tap(detail, "提交")
        return detail
    }

    /** The comments of the first question of 血液, opened from its 查看评论 once answered. */
    private fun openComments(): Activity {
        val detail = openQuestion()
        // The count in 查看评论(2) matches the two comments the question starts with, and it is
        // checked before the tap so a wrong count fails here.
        showing(detail, "查看评论(2)")
        tap(detail, "查看评论(2)")
        return Robolectric.buildActivity(CommentActivity::class.java, TestServer.started(detail)).setup().get()
    }

    @Test
    fun aQuestionsCommentsShowHotAndNewAndALikeCountsOnce() {
        val comments = openComments()
        showing(comments, "最热评论")
        showing(comments, "最新评论")
        val texts = ScreenText.texts(comments.window.decorView)
        // hot: the most liked first (考研小王's 白蛋白…); new: the newest first (规培医生小陈's 球蛋白…)
        assertEquals("考研小王", texts[texts.indexOf("最热评论") + 1])
        assertEquals("规培医生小陈", texts[texts.indexOf("最新评论") + 1])
        // A like turns 赞同(5) into 已赞同(6), and tapping the liked label again brings it back to
        // 赞同(5), so a second tap never adds a second like.
        tap(comments, "赞同(5)")
        showing(comments, "已赞同(6)")
        tap(comments, "已赞同(6)")
        showing(comments, "赞同(5)")
    }

    @Test
    fun aReplyShowsUnderItsCommentAndTwoCommentsPostedShowNewestFirst() {
        val comments = openComments()
        showing(comments, "1 回复")
        tap(comments, "1 回复")
        val replies = Robolectric.buildActivity(CommentReplyActivity::class.java, TestServer.started(comments)).setup().get()
        showing(replies, "同意，白蛋白最关键")
        // The bottom bar opens the write dialog, and latestDialog()!! fails the test at once if
        // none opened.
        replies.findViewById<View>(R.id.bottomLayout).performClick()
        ScreenText.latestDialog()!!.findViewById<EditText>(R.id.et_comment).setText("补充：球蛋白分子量大")
        tapInDialog("发送")
        // 共 2 条 is the one seeded reply plus the one just sent.
        showing(replies, "以下为该评论的全部回复，共 2 条")
        showing(replies, "补充：球蛋白分子量大")

        // Two comments are posted in turn through the comment screen's own write button, and each
        // is checked on screen before the next one.
        for (words in listOf("第一条：白蛋白占大头", "第二条：分子量小数量多")) {
            comments.findViewById<View>(R.id.ll_write_comment).performClick()
            ScreenText.latestDialog()!!.findViewById<EditText>(R.id.et_comment).setText(words)
            tapInDialog("发送")
            showing(comments, words)
        }
        val texts = ScreenText.texts(comments.window.decorView)
        // the new list: the newer one first, right under 最新评论 with its author
        assertEquals("学员小林", texts[texts.indexOf("最新评论") + 1])
        // Posted second, this comment must sit above the first one, since a smaller index means
        // higher on screen.
        assertTrue(texts.indexOf("第二条：分子量小数量多") < texts.indexOf("第一条：白蛋白占大头"))
    }

    @Test
    fun searchFindsACommentByItsWords() {
        val comments = openComments()
        showing(comments, "最热评论")
        comments.findViewById<View>(R.id.comment_search).performClick()
        val search = Robolectric.buildActivity(CommentSearchActivity::class.java, TestServer.started(comments)).setup().get()
        // The query of two space-separated words is submitted at once. Both 胶体 and 分子量 occur in
        // the 白蛋白 comment and neither occurs in the 球蛋白 one, which must stay out of the results.
        search.findViewById<SearchView>(R.id.search_view).setQuery("胶体 分子量", true)
        showing(search, "白蛋白是血浆胶体渗透压的主要来源，记住分子量小数量多")
        assertFalse("球蛋白主要参与免疫" in ScreenText.texts(search.window.decorView))
    }

    @Test
    fun myCommentsListTheUsersOwn() {
        // 学员小林 (the user logged in) commented on 1004
        TestServer.logInWithABank()
        // This list is reached from the home page's 我的 tab rather than from a question.
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "我的")
        tap(home, "我的")
        tap(home, "我的评论")
        val mine = Robolectric.buildActivity(MyCommentActivity::class.java, TestServer.started(home)).setup().get()
        showing(mine, "纤维蛋白原和球蛋白增多都使血沉加快")
        // The 球蛋白 comment belongs to another author, so it must not appear among the user's own.
        assertFalse("球蛋白主要参与免疫" in ScreenText.texts(mine.window.decorView))
    }

    @Test
    fun anEmptyCommentIsRefusedAndOneNotSentIsKeptAsADraft() {
        val detail = openQuestion()
        detail.findViewById<View>(R.id.layout_write_comment).performClick()
        val write = ScreenText.latestDialog()!!
        // Sending with the box still empty is refused, with the toast read right after.
        tapInDialog("发送")
        assertEquals("请输入评论内容", ScreenText.latestToast())
        write.findViewById<EditText>(R.id.et_comment).setText("白蛋白最关键")
        // Dismissing without sending keeps the typed words, so the reopened writer must show them
        // again in its box.
        write.dismiss()
        Thread.sleep(350)
        detail.findViewById<View>(R.id.layout_write_comment).performClick()
        assertEquals("白蛋白最关键", ScreenText.latestDialog()!!.findViewById<EditText>(R.id.et_comment).text.toString())
    }
}
