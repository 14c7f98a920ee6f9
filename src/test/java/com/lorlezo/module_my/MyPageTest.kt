/*
 * Robolectric tests cover the 我的 tab and the screens it reaches: profile edits, password changes
 * by texted or e-mailed code, the settings, messages, likes, feedback and following. The my helper
 * logs an account in through TestServer and opens the tab. The settings helper taps 设置 on that
 * home page and builds SettingActivity from the started intent, so it needs my first. codeScreen
 * returns the code screen together with the code the server put in its intent, and newPassword
 * then types that code and 654321. Tests that change stored data read it back through
 * AllModelSingleton, with a new login or a fresh query.
 */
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
import com.lorlezo.lib_model.activity.LoginActivity
import com.lorlezo.lib_model.activity.LoginByMsgCodeActivity
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.activity.EditUserInfoActivity
import com.lorlezo.module_my.activity.ModifyUserPwdActivity
import com.lorlezo.module_my.activity.ModifyUserPwdNextActivity
import com.lorlezo.module_my.activity.SettingActivity
import com.lorlezo.module_my.activity.MessageActivity
import com.lorlezo.module_my.activity.IdentityAuthenticationActivity
import com.lorlezo.module_my.activity.IdentityChooseWorkUnitActivity
import com.lorlezo.lib_model.dialog.PrivacyProtocolDialog
import android.location.Location
import android.location.LocationManager
import com.lorlezo.module_tiku_online.activity.SelectSchoolActivity
import com.lorlezo.module_my.activity.DelevopActivity
import com.lorlezo.module_fushi.activity.AssessPointsActivity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import java.lang.ref.WeakReference
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.util.GsonStrategyUtils
import android.os.Looper
import java.time.Duration
import com.lorlezo.module_my.activity.FeedBackActivity
import com.lorlezo.module_my.activity.MyReceivedPraiseActivity
import com.lorlezo.module_my.activity.UserHomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import android.widget.CheckBox
import com.lorlezo.lib_model.util.AppTypeUtil
import com.yalantis.ucrop.UCrop

/**
 * The 我的 tab of 考研小王 (10002, 13800138001), whose post 学员小林 liked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MyPageTest {

    /**
     * Logs the given account in, 13800138001 by default, and opens the 我的 tab. The home page is
     * returned so that later taps can start screens from it.
     */
    private fun my(mobile: String = "13800138001"): Activity {
        TestServer.logInWithABank(mobile)
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        showing(home, "我的")
        tap(home, "我的")
        return home
    }

    /** 设置, opened from the 我的 tab. */
    private fun settings(home: Activity): Activity {
        tap(home, "设置")
        return Robolectric.buildActivity(SettingActivity::class.java, TestServer.started(home)).setup().get()
    }

    @Test
    fun aNewNicknameIsStoredAndShownOnTheMyTab() {
        val home = my()
        showing(home, "考研小王")
        // the tab's cards: the bank's courses the user can't watch yet, each opening its goods
        val cards = home.findViewById<View>(R.id.my_home_recycleview)
        // The card list is awaited until it holds exactly these two courses, in this order.
        TestServer.idleUntil { ScreenText.texts(cards) == listOf("病理学冲刺班", "病理学提高班") }
        ScreenText.click(cards, "病理学提高班")
        // Tapping a card starts its goods page. The started intent's goods_id extra names the
        // course: 9102 for the second card.
        assertEquals("9102", TestServer.started(home).getStringExtra("goods_id"))
        // as the user's own forum page opens it
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        edit.findViewById<View>(R.id.edit_user_info_nick_layout).performClick()
        showing(edit, "保存")
        // An empty nickname is refused with 请输入昵称, so nothing is saved yet.
        edit.findViewById<EditText>(R.id.modify_user_nick).setText("")
        tap(edit, "保存")
        assertEquals("请输入昵称", ScreenText.latestToast())
        edit.findViewById<EditText>(R.id.modify_user_nick).setText("小王同学")
        tap(edit, "保存")
        showing(edit, "小王同学")
        // A freshly built home page loads the user again, so its tab must show the saved nickname.
        val again = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        tap(again, "我的")
        showing(again, "小王同学")
        // the stand-in keeps it: a new login reads it back
        assertEquals("小王同学", AllModelSingleton.getTKUserModel()
            .loginByPsd("123456", Md5Util.MD5Encode("device"), "13800138001").blockingFirst().nickname)
    }

    @Test
    fun theAvatarOpensTheUsersOwnPage() {
        val home = my()
        showing(home, "考研小王")
        // The icon is looked up inside custom_user_info, so the click reaches the header's avatar.
        home.findViewById<View>(R.id.custom_user_info).findViewById<View>(R.id.my_home_user_icon).performClick()
        val intent = TestServer.started(home)
        // The started intent carries the user's own id, 10002, as to_big_user_id. The page built
        // from that intent shows the same user.
        assertEquals("10002", intent.getStringExtra("to_big_user_id"))
        showing(Robolectric.buildActivity(UserHomePageActivity::class.java, intent).setup().get(), "考研小王")
    }

    @Test
    fun aNewAvatarIsPickedCroppedAndKept() {
        my()
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        // The permissions are granted before the icon tap that uses them.
        shadowOf(edit.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        edit.findViewById<View>(R.id.edit_user_info_user_icon).performClick()
        val picture = File(edit.cacheDir, "face.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // This answers the picker the tap started, passing the file's Uri as data. The screen then
        // starts the crop screen, whose intent is taken next.
        shadowOf(edit).receiveResult(TestServer.started(edit), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // the crop screen answers with the cropped copy
        val crop = TestServer.started(edit)
        val cropped = File(edit.cacheDir, "CropImage.jpg").apply { writeBytes(picture.readBytes()) }
        // The crop result hands back the cropped copy through UCrop.EXTRA_OUTPUT_URI.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)))
        // The upload counts as done once the stored icon path contains /upload/files/. The test
        // waits on that path rather than on a toast.
        TestServer.idleUntil { UserUtils.getUserIcon().contains("/upload/files/") }
        val avatar = UserUtils.getUserIcon()
        // the stand-in keeps it: a new login reads it back
        assertEquals(avatar, AllModelSingleton.getTKUserModel()
            .loginByPsd("123456", Md5Util.MD5Encode("device"), "13800138001").blockingFirst().avatar)
    }

    /**
     * 修改密码 from the profile, by phone or (on its tab) by e-mail to [sentTo]: the image code read
     * off its picture, then the code screen, with the code the stand-in sent (in its reply).
     */
    private fun codeScreen(sentTo: String, byEmail: Boolean): Pair<Activity, String> {
        // Logs in the default account, then reaches the reset screen through the profile's
        // password row.
        my()
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        edit.findViewById<View>(R.id.edit_user_pwd_layout).performClick()
        val reset = Robolectric.buildActivity(ModifyUserPwdActivity::class.java, TestServer.started(edit)).setup().get()
        if (byEmail) {
            // ll_email_top switches the reset screen to its e-mail tab.
            reset.findViewById<View>(R.id.ll_email_top).performClick()
            // the account's e-mail is filled in
            showing(reset, sentTo)
        }
        reset.findViewById<View>(R.id.tv_sms_or_email_login_btn).performClick()
        // The image-code dialog is picked as the shown dialog that has an et_verify_code field.
        val verify = ScreenText.shownDialog { it.findViewById<View>(R.id.et_verify_code) != null }
        // the user taps the picture for a new one and reads it
        val picture = AllModelSingleton.getTKUserModel().getVerifyCode(sentTo).blockingFirst().img!!
        // TestServer.imageCode turns the freshly fetched picture into the text to type.
        verify.findViewById<EditText>(R.id.et_verify_code).setText(TestServer.imageCode(picture))
        verify.findViewById<View>(R.id.tv_verify_sure).performClick()
        val codeScreen = TestServer.started(reset)
        val code = Robolectric.buildActivity(LoginByMsgCodeActivity::class.java, codeScreen).setup().get()
        // The code the server sent travels in the code screen's MSG_CODE extra. It is returned
        // together with the screen as a Pair.
        return code to codeScreen.getStringExtra("MSG_CODE")!!
    }

    /** Enters [smsCode] on the code screen and 654321 as the new password. */
    private fun newPassword(code: Activity, smsCode: String) {
        code.findViewById<EditText>(R.id.et_msg_code).setText(smsCode)
        tap(code, "下一步")
        val next = Robolectric.buildActivity(ModifyUserPwdNextActivity::class.java, TestServer.started(code)).setup().get()
        // Both fields get the same 654321, so the code alone decides whether the change is
        // accepted.
        next.findViewById<EditText>(R.id.et_by_psd_psd).setText("654321")
        next.findViewById<EditText>(R.id.et_by_psd_psd_again).setText("654321")
        next.findViewById<View>(R.id.tv_code_login_btn).performClick()
    }

    @Test
    fun thePasswordIsChangedWithTheTextedCodeAndAWrongCodeIsRefused() {
        val (code, texted) = codeScreen("13800138001", byEmail = false)
        // This picks a code certain to differ from the texted one: 000001 when the real code is
        // 000000, otherwise 000000. For example, a texted 482913 gives 000000.
        newPassword(code, if (texted == "000000") "000001" else "000000")
        TestServer.idleUntil { ScreenText.latestToast() == "短信验证码错误" }
        // The same code screen is reused for the second try, this time with the right code.
        newPassword(code, texted)
        TestServer.idleUntil { ScreenText.latestToast() == "密码修改成功" }
        // Logging in with 654321 and getting the account's nickname back shows the password really
        // changed.
        assertEquals("考研小王", AllModelSingleton.getTKUserModel()
            .loginByPsd("654321", Md5Util.MD5Encode("device"), "13800138001").blockingFirst().nickname)
    }

    @Test
    fun thePasswordIsResetWithTheEmailedCode() {
        val (code, mailed) = codeScreen("xiaowang@example.com", byEmail = true)
        newPassword(code, mailed)
        TestServer.idleUntil { ScreenText.latestToast() == "密码修改成功" }
        assertEquals("考研小王", AllModelSingleton.getTKUserModel()
            .loginByPsd("654321", Md5Util.MD5Encode("device"), "13800138001").blockingFirst().nickname)
    }

    @Test
    fun loggingOutInTheSettingsGoesToTheLoginScreen() {
        val home = my()
        val settings = settings(home)
        tap(settings, "退出登录")
        // The confirm dialog must be answered with 确定 before the login state clears.
        ScreenText.tapInDialog("确定")
        TestServer.idleUntil { !UserUtils.isLogin() }
        // the home page starts again behind it
        val started = generateSequence { shadowOf(settings).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(started.toString(), LoginActivity::class.java.name in started)
    }

    @Test
    fun theSystemMessagesListWhatTheStandInHolds() {
        // 学员小林's notices
        val home = my("13800138000")
        tap(home, "消息")
        val messages = Robolectric.buildActivity(MessageActivity::class.java, TestServer.started(home)).setup().get()
        // the list pulls itself down (an animation)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        showing(messages, "欢迎使用题库")
        showing(messages, "新的历年真题已上线")
    }

    @Test
    fun nightModeIsSwitchedInTheSettings() {
        val home = my()
        val settings = settings(home)
        // The activities earlier tests left in this JVM are no screens of this one: only these two
        // follow the switch (AppCompat recreates every activity it knows of).
        val delegates = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>
        val ours = listOf(home, settings).map { (it as AppCompatActivity).delegate }
        // Each tracked delegate is held in a WeakReference, so it is unwrapped before being
        // compared with these two screens' delegates.
        delegates.removeAll { (it as WeakReference<*>).get() !in ours }
        try {
            settings.findViewById<View>(R.id.setting_day_night).performClick()
            ScreenText.tapInDialog("夜间")
            assertTrue(NightModeUtil.isNightMode())
            // A newly built settings screen reads the stored mode and so must show 夜间.
            showing(Robolectric.buildActivity(SettingActivity::class.java).setup().get(), "夜间")
        } finally {
            // Day mode is restored even when an assertion fails, so later tests in this JVM start
            // in day mode.
            NightModeUtil.setDayMode()
        }
    }

    @Test
    fun whenAWrongQuestionLeavesTheWrongBookIsSetInTheSettings() {
        val settings = settings(my())
        tap(settings, "做对不移出")
        ScreenText.tapInDialog("连续做对 2 次移出")
        // kept once the stand-in took it (user/save_remove_status)
        TestServer.idleUntil { TiKuOnLineHelper.getWrongRemoveCount().toString() == "2" }
        // The row's label follows the count chosen in the dialog.
        showing(settings, "连续做对 2 次移出")
    }

    @Test
    fun theAnswersOfTheBankAreClearedInTheSettingsAndTheWrongBookKept() {
        val home = my()
        val line = AllModelSingleton.getIiKuLineModel()
        // The user id is looked up for the bank's app id, the same id the answers are recorded and
        // queried under.
        val userId = UserUtils.getUserIDByAppId("westernmd_1011")
        // 1001's answer is D, 1002's B
        val answers = listOf("1001" to "A", "1002" to "B").map { (id, given) ->
            OnlineUserAnswerCacheBean().apply {
                // Both answers are filed in sub-chapter 101 under parent chapter 100 of bank
                // westernmd_1011, zhuanshuo.
                question_id = id; user_answer = given; is_right = "1"; app_id = "westernmd_1011"; app_type = "zhuanshuo"
                tab_key = "chapter"; chapter_id = "101"; chapter_parent_id = "100"
            }
        }
        // blockingFirst waits for the server's reply, so the answers are stored before the
        // settings open.
        line.addUserAnswer("westernmd_1011", "zhuanshuo", userId, "chapter",
            toJsonWithStrategy(answers, GsonStrategyUtils.userAnswerExclude)).blockingFirst()
        val settings = settings(home)
        tap(settings, "清空答题记录")
        // Clearing takes two confirmations: 清空, then 确定清空.
        ScreenText.tapInDialog("清空")
        ScreenText.tapInDialog("确定清空")
        TestServer.idleUntil { ScreenText.latestToast() == "清除成功" }
        // Reads chapter 100 and its sub-chapter 101 back. single throws if either is missing or
        // repeated, which fails the test.
        val chapter = line.getHomeChapterList(userId, "westernmd_1011", "zhuanshuo", "chapter", null, null, null, null, null, null)
            .blockingFirst().single { it.chapter_id == "100" }.list!!.single { it.chapter_id == "101" }
        // Both the right and the wrong counter of the sub-chapter are back to 0.
        assertEquals("0" to "0", chapter.right_count to chapter.wrong_count)
        val wrong = line.getWrongChapterList(userId, "westernmd_1011", "zhuanshuo", "chapter", "", null, null, null).blockingFirst()
        // The wrong book still lists chapter 100, so clearing the answers left it in place.
        assertEquals(listOf("100"), wrong.map { it.chapter_id })
    }

    @Test
    fun clearingTheCacheDeletesCutOutPicturesAndTheDownloadedVideosOnlyWhenTicked() {
        val home = my()
        shadowOf(home.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Puts one file each in the cut-out and video download folders, creating the folders
        // first.
        val picture = File(AppTypeUtil.imageCutOutPath, "avatar.jpg").apply { parentFile!!.mkdirs(); writeText("jpg") }
        val video = File(AppTypeUtil.videoDownLoadPath, "lesson.mp4").apply { parentFile!!.mkdirs(); writeText("mp4") }
        val settings = settings(home)
        // Opens the clear-cache dialog, sets its video checkbox to the given value and confirms
        // with 清除.
        fun clear(withVideos: Boolean) {
            tap(settings, "清除缓存")
            ScreenText.shownDialog { "确定清除缓存吗？" in ScreenText.texts(it.window!!.decorView) }
                .findViewById<CheckBox>(R.id.cb_clear_video).isChecked = withVideos
            ScreenText.tapInDialog("清除")
        }
        clear(false)
        // The 清除完成 dialog marks the end of the first clear, so the files are checked only after it
        // shows.
        ScreenText.shownDialog { "清除完成" in ScreenText.texts(it.window!!.decorView) }
        assertFalse(picture.exists())
        // With the box unticked, the picture is deleted and the video stays.
        assertTrue(video.exists())
        clear(true)
        // With the box ticked, the video goes too. The test waits for that with idleUntil.
        TestServer.idleUntil { !video.exists() }
    }

    @Test
    fun theAssessPointsQuestionsOfTheDeveloperModeTakeAnEstimate() {
        val home = my()
        val settings = settings(home)
        tap(settings, "开发选项")
        // The developer screen is built from the intent the 开发选项 tap started on settings.
        val developer = Robolectric.buildActivity(DelevopActivity::class.java, TestServer.started(settings)).setup().get()
        tap(developer, "估分题")
        val assess = Robolectric.buildActivity(AssessPointsActivity::class.java, TestServer.started(developer)).setup().get()
        showing(assess, "大叶性肺炎患者咳铁锈色痰见于哪一期")
        tap(assess, "提交估分")
        // Submitting before every row is marked is refused.
        assertEquals("请先标记每道题是否答对", ScreenText.latestToast())
        // Finds every view with the given id in tree order, one per question row, so index row
        // picks that row's button.
        fun marks(id: Int) = assess.window.decorView.allWith(id)
        // Marks row 0 right, row 1 wrong and row 2 right. The toast then sums only the right rows'
        // scores.
        listOf(R.id.tv_apq_right, R.id.tv_apq_wrong, R.id.tv_apq_right).forEachIndexed { row, id ->
            marks(id)[row].performClick()
            // Lets real wall-clock time pass before the next click. The looper's simulated clock
            // does not move.
            Thread.sleep(350)
        }
        tap(assess, "提交估分")
        // the sum of the scores of the right ones: 2 + 1.5
        TestServer.idleUntil { ScreenText.latestToast() == "提交成功，预估得分 3.5 分" }
    }

    /**
     * Walks depth-first. A ViewGroup returns its children's matches in child order and is never
     * matched itself; a leaf returns itself when its id matches, else an empty list.
     */
    private fun View.allWith(id: Int): List<View> = if (this is ViewGroup) {
        (0 until childCount).flatMap { getChildAt(it).allWith(id) }
    } else {
        listOfNotNull(takeIf { it.id == id })
    }

    /** The identity form, opened from the profile, for [identity] (在校学生 or 在职人员). */
    private fun identityForm(edit: Activity, identity: String): Activity {
        // Opens the identity form from the profile's identity row. The identity is then chosen
        // from the dialog behind the personal row's right side.
        edit.findViewById<View>(R.id.edit_user_identity_personal_layout).performClick()
        val form = Robolectric.buildActivity(IdentityAuthenticationActivity::class.java, TestServer.started(edit)).setup().get()
        form.findViewById<View>(R.id.identity_personal).findViewById<View>(R.id.ll_identity_item_right).performClick()
        ScreenText.tapInDialog(identity)
        return form
    }

    @Test
    fun identityAuthenticationSubmitsASchool() {
        // 学员小林, a student whose major is known
        my("13800138000")
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        val identity = identityForm(edit, "在校学生")
        tap(identity, "请选择所在院校")
        val asked = TestServer.started(identity)
        // The school picker is built from the intent the form started. Its result is handed back
        // to the form by hand with receiveResult below.
        val picker = Robolectric.buildActivity(SelectSchoolActivity::class.java, asked).setup().get()
        // Waits until the latest dialog lists 本科院校, then picks that school type.
        TestServer.idleUntil { ScreenText.latestDialog()?.let { "本科院校" in ScreenText.texts(it.window!!.decorView) } == true }
        ScreenText.tapInDialog("本科院校")
        showing(picker, "北京大学医学部")
        tap(picker, "北京大学医学部")
        shadowOf(identity).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        showing(identity, "北京大学医学部")
        tap(identity, "下一步")
        // The form finishes once the submit succeeds. A newly built profile then shows the chosen
        // school.
        TestServer.idleUntil { identity.isFinishing }
        showing(Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get(), "北京大学医学部")
    }

    @Test
    fun identityAuthenticationSubmitsAWorkUnitFoundNearbyOrByName() {
        my("13800138000")
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        // the privacy terms agreed as at the first start, location allowed, the phone by 北京医院
        PrivacyProtocolDialog(edit) {}.show()
        ScreenText.tapInDialog("同意")
        shadowOf(edit.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The LocationManager is taken here so the picker can be fed simulated GPS fixes below.
        val locations = edit.getSystemService(LocationManager::class.java)
        val identity = identityForm(edit, "在职人员")
        tap(identity, "请选择所在单位")
        val asked = TestServer.started(identity)
        val picker = Robolectric.buildActivity(IdentityChooseWorkUnitActivity::class.java, asked).setup().get()
        TestServer.idleUntil {
            // Each pass feeds a new GPS fix with the current time and 5 m accuracy, then runs the
            // looper for 200 ms. It repeats until the expected hospital shows in the picker.
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 39.9035; longitude = 116.4090; accuracy = 5f; time = System.currentTimeMillis()
            })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            "北京协和医院" in ScreenText.texts(picker.window.decorView)
        }
        // hospitals within 3.5 km: not the restaurant by them, nor one in Shanghai
        val nearby = ScreenText.texts(picker.window.decorView)
        assertTrue("北京医院" in nearby)
        assertFalse("全聚德(前门店)" in nearby || "上海交通大学医学院附属瑞金医院" in nearby)
        // Typing a name searches by name, which reaches a unit that the nearby list leaves out.
        picker.findViewById<EditText>(R.id.search_edit_text).setText("瑞金")
        showing(picker, "上海交通大学医学院附属瑞金医院")
        tap(picker, "上海交通大学医学院附属瑞金医院")
        // The picker's result is passed back to the form by hand, as for the school.
        shadowOf(identity).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        showing(identity, "上海交通大学医学院附属瑞金医院")
        tap(identity, "下一步")
        TestServer.idleUntil { identity.isFinishing }
        showing(Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get(), "上海交通大学医学院附属瑞金医院")
    }

    @Test
    fun theReceivedLikesListWhatTheStandInHolds() {
        val home = my()
        tap(home, "收到的赞")
        val likes = Robolectric.buildActivity(MyReceivedPraiseActivity::class.java, TestServer.started(home)).setup().get()
        // The list shows the liked post and the account that liked it.
        showing(likes, "西综复习时间怎么分配？")
        showing(likes, "学员小林")
    }

    @Test
    fun feedbackWithAPhotoIsSentAndAnEmptyOneRefused() {
        val home = my()
        tap(home, "意见反馈")
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java, TestServer.started(home)).setup().get()
        // Submitting with empty content is refused before any upload.
        tap(feedback, "提交")
        assertEquals("反馈内容不能为空", ScreenText.latestToast())
        feedback.findViewById<EditText>(R.id.et_feedback_content).setText("希望增加夜间模式的字号设置")
        shadowOf(feedback.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        feedback.findViewById<View>(R.id.iv_feedback_img).performClick()
        val picture = File(feedback.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // The photo tap started a picker, which is answered with the cached file's Uri.
        shadowOf(feedback).receiveResult(TestServer.started(feedback), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        tap(feedback, "提交")
        // The screen finishes on success, and only then is the toast checked.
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
        // The button starts as 关注, because this account does not follow 10001 yet.
        assertEquals("关注", follow.text.toString())
        follow.performClick()
        TestServer.idleUntil { ScreenText.latestToast() == "关注成功" }
        // A freshly built page must show 已关注 as loaded from the server. The same button then
        // unfollows.
        val again = Robolectric.buildActivity(UserHomePageActivity::class.java, intent).setup().get()
        showing(again, "已关注")
        again.findViewById<View>(R.id.tv_user_home_follow).performClick()
        TestServer.idleUntil { ScreenText.latestToast() == "已取消关注" }
        // After the unfollow, 已关注 is gone from that page.
        assertFalse("已关注" in ScreenText.texts(again.window.decorView))
    }
}
