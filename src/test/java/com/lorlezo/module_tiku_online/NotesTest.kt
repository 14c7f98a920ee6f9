/*
 * Writes, edits, lists and deletes a note on a question, and checks that a blank note is refused.
 * Notes are written in dialogs opened from the question screen through saveNote. noteList runs an
 * ARouterUtils route and builds NoteListActivity from the intent that route started, then waits
 * until the list shows the note. The second test opens WriteNoteActivity through its route instead
 * of from the question screen.
 */
package com.lorlezo.module_tiku_online

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.ScreenText.tapInDialog
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku_online.activity.NoteListActivity
import com.lorlezo.module_tiku_online.activity.WriteNoteActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Notes: a note on the first question of 血液 (chapter 102 of 西医综合（专硕）), written on
 * the question screen, then listed by chapter and by time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class NotesTest {

    /** Types [text] into the note dialog shown last and saves it. */
    private fun saveNote(text: String) {
        // latestDialog()!! fails the test if no dialog is up.
        ScreenText.latestDialog()!!.findViewById<EditText>(R.id.et_note).setText(text)
        tapInDialog("保存")
    }

    /** The note list of [open] (a route of ARouterUtils), once it shows [text]. */
    private fun noteList(from: Activity, text: String, open: () -> Unit): Activity {
        open()
        val list = Robolectric.buildActivity(NoteListActivity::class.java, TestServer.started(from)).setup().get()
        showing(list, text)
        return list
    }

    @Test
    fun aNoteIsWrittenOnAQuestionEditedListedByChapterAndByTimeAndDeleted() {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "血液")
        val detail = QuestionScreen.openFirstQuestion(QuestionScreen.openCard(home))
        showing(detail, "1  血浆胶体渗透压主要来自")
        // Taps the 点击任意处继续 prompt before any button on the question is used.
        tap(detail, "点击任意处继续")

        detail.findViewById<View>(R.id.ll_b_j).performClick()
        saveNote("白蛋白最多")
        // Saving reports by toast, which comes asynchronously.
        TestServer.idleUntil { ScreenText.latestToast() == "保存成功" }
        // the question now has a note: the button lists them
        Thread.sleep(350)
        detail.findViewById<View>(R.id.ll_b_j).performClick()
        // Once a note exists, the same button shows a dialog listing it, and the test waits until
        // that dialog holds the saved text.
        TestServer.idleUntil { ScreenText.latestDialog()?.let { "白蛋白最多" in ScreenText.texts(it.window!!.decorView) } == true }
        // Kept because 编辑 opens another dialog, after which latestDialog no longer returns this
        // list. The edit is checked and the list closed through this reference.
        val notes = ScreenText.latestDialog()!!.window!!.decorView
        tapInDialog("编辑")
        saveNote("白蛋白分子量小、数量多")
        // The list updates in place to show the edited text.
        TestServer.idleUntil { "白蛋白分子量小、数量多" in ScreenText.texts(notes) }
        ScreenText.click(notes, "关闭")

        val appId = "westernmd_1011"
        // Lists the note by chapter through the chapter route.
        val byChapter = noteList(home, "白蛋白分子量小、数量多") {
            ARouterUtils.goToSubNoteListActivity("4", "血液", "default", "102", "", "", "chapter", "1", appId, "zhuanshuo", home)
        }
        // the question the note is on
        tap(byChapter, "查看原题")
        // 查看原题 brings the question's stem onto the list screen, matched as part of a longer text.
        TestServer.idleUntil { ScreenText.texts(byChapter.window.decorView).any { "血浆胶体渗透压主要来自" in it } }
        // Lists the same note by time through the general note-list route.
        val byTime = noteList(home, "白蛋白分子量小、数量多") {
            ARouterUtils.goToNoteListActivity("", "我的笔记", "by_time", app_id = appId, app_type = "zhuanshuo", context = home)
        }
        tap(byTime, "删除")
        // The second 删除 confirms the delete in a dialog.
        tapInDialog("删除")
        TestServer.idleUntil { ScreenText.latestToast() == "删除成功" }
        // Waits until the deleted note has left the list.
        TestServer.idleUntil { "白蛋白分子量小、数量多" !in ScreenText.texts(byTime.window.decorView) }
    }

    @Test
    fun aNoteWithNoTextIsRefused() {
        TestServer.logInWithABank()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        ARouterUtils.goToWriteNoteActivity("1003", "1", "add", "", "", tabKey = "chapter", appType = "zhuanshuo",
            appID = "westernmd_1011").navigation(home)
        val write = Robolectric.buildActivity(WriteNoteActivity::class.java, TestServer.started(home)).setup().get()
        val text = write.findViewById<EditText>(R.id.et_tg_content)
        // A text of spaces only counts as empty and is refused.
        text.setText("  ")
        tap(write, "完成")
        assertEquals("请输入笔记内容", ScreenText.latestToast())
        text.setText("白蛋白最多")
        tap(write, "完成")
        // A real note saves and finishes the writer.
        TestServer.idleUntil { write.isFinishing }
    }
}
