/*
 * Covers the 纠错 screens of a question. openCorrections answers the first question of 血液, because
 * 题目纠错 is reached from the answered question, and then opens the list of that question's
 * corrections. One test reads a correction and its replies and posts a reply; the other writes a
 * new correction. Both check that input that is too short or empty is refused with a toast before
 * a valid one goes through.
 */
package com.lorlezo.module_tiku_online

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.ScreenText.tapInDialog
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.module_tiku.activity.ECReplyActivity
import com.lorlezo.module_tiku.activity.ErrorCorrectionActivity
import com.lorlezo.module_tiku.activity.ErrorCorrectionListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Error correction (纠错) on a question: 1003 (血液) has one, with one reply.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ErrorCorrectionTest {

    /** The corrections of the first question of 血液, from its 题目纠错 once answered. */
    private fun openCorrections(): Activity {
        val detail = QuestionScreen.firstQuestionOfBlood()
        tap(detail, "白蛋白")
        tap(detail, "提交")
        showing(detail, "题目纠错")
        tap(detail, "题目纠错")
        return Robolectric.buildActivity(ErrorCorrectionListActivity::class.java, TestServer.started(detail)).setup().get()
    }

    @Test
    fun aQuestionsCorrectionsAndTheirRepliesShowAndAReplyOfTwoCharactersIsRefused() {
        val list = openCorrections()
        showing(list, "选项C的表述应为“白蛋白”而非“清蛋白”，两者同义但教材用白蛋白")
        // Opens the replies of the single correction listed.
        list.findViewById<View>(R.id.adapter_reply_layout).performClick()
        val replies = Robolectric.buildActivity(ECReplyActivity::class.java, TestServer.started(list)).setup().get()
        showing(replies, "已核实，感谢指正")

        replies.findViewById<View>(R.id.bottomLayout).performClick()
        val write = ScreenText.latestDialog()!!
        // 同意 is two characters, one fewer than the minimum of three named in the toast.
        write.findViewById<EditText>(R.id.et_content).setText("同意")
        tapInDialog("发布")
        assertEquals("回复内容不能少于3个字", ScreenText.latestToast())
        // A reply of seven characters passes the same check.
        write.findViewById<EditText>(R.id.et_content).setText("白蛋白即清蛋白")
        ScreenText.click(write.window!!.decorView, "发布")
        showing(replies, "白蛋白即清蛋白")
    }

    @Test
    fun aNewCorrectionIsSubmittedAndListedAndAnEmptyOneIsRefused() {
        val list = openCorrections()
        showing(list, "我要纠错")
        tap(list, "我要纠错")
        val write = Robolectric.buildActivity(ErrorCorrectionActivity::class.java, TestServer.started(list)).setup().get()
        // With nothing typed the toast comes asynchronously, so the test waits for it instead of
        // reading it at once.
        tap(write, "提交")
        TestServer.idleUntil { ScreenText.latestToast() == "请输入纠错内容" }
        write.findViewById<EditText>(R.id.et_content_title).setText("选项C“清蛋白”应统一写作白蛋白")
        write.findViewById<EditText>(R.id.et_content_explain).setText("解析未说明球蛋白的作用")
        tap(write, "提交")
        // A valid submit closes the writer, and the list is read only after that.
        TestServer.idleUntil { write.isFinishing }
        // the stem's error is listed among the question's corrections, the analysis' is not
        showing(list, "选项C“清蛋白”应统一写作白蛋白")
        assertFalse("解析未说明球蛋白的作用" in ScreenText.texts(list.window.decorView))
    }
}
