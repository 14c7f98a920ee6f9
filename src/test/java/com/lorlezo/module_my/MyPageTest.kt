package com.lorlezo.module_my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.ScreenText.showing
import com.lorlezo.lorlezo.ScreenText.tap
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.module_my.activity.EditUserInfoActivity
import com.lorlezo.module_my.activity.FeedBackActivity
import com.lorlezo.module_my.activity.MyReceivedPraiseActivity
import com.lorlezo.module_my.activity.UserHomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Jobs J30-J34 from the 我的 tab of 考研小王 (10002, 13800138001), whose post 学员小林 liked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MyPageTest {

    private fun my(): Activity {
        TestServer.logInWithABank("13800138001")
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "我的")
        tap(home, "我的")
        return home
    }

    @Test
    fun aNewNicknameIsStoredAndShownOnTheMyTab() {
        val home = my()
        showing(home, "考研小王")
        // as the user's own forum page opens it
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        edit.findViewById<View>(R.id.edit_user_info_nick_layout).performClick()
        showing(edit, "保存")
        edit.findViewById<EditText>(R.id.modify_user_nick).setText("")
        tap(edit, "保存")
        assertEquals("请输入昵称", ScreenText.latestToast())
        edit.findViewById<EditText>(R.id.modify_user_nick).setText("小王同学")
        tap(edit, "保存")
        showing(edit, "小王同学")
        val again = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        tap(again, "我的")
        showing(again, "小王同学")
        // the stand-in keeps it: a new login reads it back
        assertEquals("小王同学", AllModelSingleton.getTKUserModel()
            .loginByPsd("123456", Md5Util.MD5Encode("device"), "13800138001").blockingFirst().nickname)
    }

    @Test
    fun theReceivedLikesListWhatTheStandInHolds() {
        val home = my()
        tap(home, "收到的赞")
        val likes = Robolectric.buildActivity(MyReceivedPraiseActivity::class.java, TestServer.started(home)).setup().get()
        showing(likes, "西综复习时间怎么分配？")
        showing(likes, "学员小林")
    }

    @Test
    fun feedbackWithAPhotoIsSentAndAnEmptyOneRefused() {
        val home = my()
        tap(home, "意见反馈")
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java, TestServer.started(home)).setup().get()
        tap(feedback, "提交")
        assertEquals("反馈内容不能为空", ScreenText.latestToast())
        feedback.findViewById<EditText>(R.id.et_feedback_content).setText("希望增加夜间模式的字号设置")
        shadowOf(feedback.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        feedback.findViewById<View>(R.id.iv_feedback_img).performClick()
        val picture = File(feedback.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        shadowOf(feedback).receiveResult(TestServer.started(feedback), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        tap(feedback, "提交")
        TestServer.idleUntil { feedback.isFinishing }
        assertEquals("提交成功", ScreenText.latestToast())
    }

    @Test
    fun aFollowIsStoredAndUndone() {
        my()
        // 学员小林's home page, as a comment's author opens it
        val intent = Intent().putExtra("to_big_user_id", "10001")
        val page = Robolectric.buildActivity(UserHomePageActivity::class.java, intent).setup().get()
        showing(page, "学员小林")
        val follow = page.findViewById<TextView>(R.id.tv_user_home_follow)
        assertEquals("关注", follow.text.toString())
        follow.performClick()
        TestServer.idleUntil { ScreenText.latestToast() == "关注成功" }
        val again = Robolectric.buildActivity(UserHomePageActivity::class.java, intent).setup().get()
        showing(again, "已关注")
        again.findViewById<View>(R.id.tv_user_home_follow).performClick()
        TestServer.idleUntil { ScreenText.latestToast() == "已取消关注" }
        assertFalse("已关注" in ScreenText.texts(again.window.decorView))
    }
}
