/*
 * Drives the login screen under Robolectric against TestServer. Each test opens LoginActivity by
 * its ARouter route, fills fields and taps buttons as a user would, then checks the started
 * activity, the toasts and what UserUtils and TiKuOnLineHelper keep. Tests that call
 * guestWithABank start with a tourist bank saved, and a login takes them to the home page. The
 * others reach the bank chooser, after logging in or after closing the screen.
 */
package com.lorlezo.lib_model

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lorlezo.lib_model.fragment.LoginFragment
import com.lorlezo.lib_model.activity.ModifyUserPsdActivity
import com.lorlezo.lib_model.util.Md5Util
import org.robolectric.annotation.Config
import com.lorlezo.lib_model.model.AllModelSingleton
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.activity.LoginActivity
import com.lorlezo.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lorlezo.ScreenText
import com.lorlezo.lorlezo.TestServer
import com.lorlezo.lorlezo.activity.HomePageActivity
import com.lorlezo.module_tiku_online.activity.NewItemBankSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A guest logs in with phone and password on the login screen, reached by its route;
 * one with no question bank then picks one.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Set up before each test; openLogin navigates from it, so the LoginActivity intent is one
     * that it starts.
     */
    private lateinit var from: Activity

    @Before
    fun launch() {
        from = ScreenText.launch()
    }

    /** What the bank picker leaves for a guest. */
    private fun guestWithABank() {
        // Saves one tourist bank, with an empty callback; tests that skip this are shown the bank
        // chooser instead of the home page.
        TiKuOnLineHelper.saveSelectTiKuTab(listOf(TiKuOnLineGroupBean().apply {
            id = "1"; app_id = "westernmd_1011"; app_type = "zhuanshuo"; title = "西医综合（专硕）"
        })) {}
    }

    private fun openLogin(): Activity {
        // Robolectric does not launch the started intent by itself, so it is checked to name
        // LoginActivity and then built into a live activity with setup().
        ARouter.getInstance().build("/lib_model/LoginActivity").withString("from_type_", "welcome")
            .withBoolean("PRO_IS_FINISH", true).navigation(from)
        val intent = TestServer.started(from)
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun logIn(login: Activity, phone: String, password: String) {
        // Switches to the password tab first, because the phone field id is the same one the code
        // tab uses; the agreement box is ticked before the login tap.
        login.findViewById<android.view.View>(R.id.ll_password_top).performClick()
        login.findViewById<EditText>(R.id.et_code_phone).setText(phone)
        login.findViewById<EditText>(R.id.et_by_psd_psd).setText(password)
        login.findViewById<CheckBox>(R.id.cb_code_check_box).isChecked = true
        login.findViewById<android.view.View>(R.id.tv_code_login_btn).performClick()
    }

    @Test
    fun phoneAndPasswordLogInAndReachTheHomePage() {
        guestWithABank()
        val login = openLogin()
        logIn(login, "13800138000", "123456")
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // next rather than asked for a second time.
        TestServer.idleUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        assertEquals(HomePageActivity::class.java.name, next!!.component!!.className)
        assertTrue(UserUtils.isOnlyLogin())
        assertEquals("13800138000", UserUtils.getUserPhone())
        assertEquals("20001", UserUtils.getUserIDByAppId("westernmd_1011"))
        assertEquals("westernmd_1011", TiKuOnLineHelper.getUserTiKu().single().app_id)
    }

    /** Asks for a code to [phone] on the login screen (image code read off its picture); the texted code. */
    private fun textedCode(login: Activity, phone: String): String {
        login.findViewById<View>(R.id.ll_code_top).performClick()
        login.findViewById<EditText>(R.id.et_code_phone).setText(phone)
        login.findViewById<View>(R.id.tv_by_code).performClick()
        val verify = ScreenText.shownDialog { it.findViewById<View>(R.id.et_verify_code) != null }
        // the user taps the picture for a new one and reads it
        val picture = AllModelSingleton.getTKUserModel().getVerifyCode(phone).blockingFirst().img!!
        verify.findViewById<EditText>(R.id.et_verify_code).setText(TestServer.imageCode(picture))
        verify.findViewById<View>(R.id.tv_verify_sure).performClick()
        // the stand-in's text message comes in its reply, which the login screen keeps
        val presenter = (login as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().mPresenter
        // After the image code is confirmed, the wait ends once the presenter holds the
        // text-message reply, whose data is the returned code.
        TestServer.idleUntil { presenter.getMsgVerifyData() != null }
        login.findViewById<CheckBox>(R.id.cb_code_check_box).isChecked = true
        return presenter.getMsgVerifyData()!!.data
    }

    @Test
    fun aTextedCodeLogsInAndAWrongOneIsRefused() {
        guestWithABank()
        val login = openLogin()
        val texted = textedCode(login, "13800138001")
        // Picks a code sure to differ from the texted one: "000000", or "000001" when "000000" is
        // the texted code.
        login.findViewById<EditText>(R.id.et_by_code).setText(if (texted == "000000") "000001" else "000000")
        login.findViewById<View>(R.id.tv_code_login_btn).performClick()
        assertEquals("验证码错误", ScreenText.latestToast())
        Thread.sleep(350)
        login.findViewById<EditText>(R.id.et_by_code).setText(texted)
        login.findViewById<View>(R.id.tv_code_login_btn).performClick()
        assertEquals(HomePageActivity::class.java.name, TestServer.started(login).component!!.className)
        assertEquals("13800138001", UserUtils.getUserPhone())
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    fun onATabletACodeLoginWithNoPasswordSetsOneFirst() {
        guestWithABank()
        val login = openLogin()
        // 规培医生小陈 has no password
        login.findViewById<EditText>(R.id.et_by_code).setText(textedCode(login, "13800138002"))
        login.findViewById<View>(R.id.tv_code_login_btn).performClick()
        // On a 1280dp-wide screen, a code login for an account with no password starts
        // ModifyUserPsdActivity rather than the home page; the test builds that activity from the
        // intent.
        val first = Robolectric.buildActivity(ModifyUserPsdActivity::class.java, TestServer.started(login)).setup().get()
        first.findViewById<EditText>(R.id.user_add_psd_et).setText("abc123")
        first.findViewById<EditText>(R.id.user_psd_once_more_et).setText("abc124")
        first.findViewById<View>(R.id.user_add_psd_btn).performClick()
        // Two different entries are refused with this toast; after they match, the next tap leads
        // home.
        assertEquals("两次输入的密码不相同！", ScreenText.latestToast())
        first.findViewById<EditText>(R.id.user_psd_once_more_et).setText("abc123")
        first.findViewById<View>(R.id.user_add_psd_btn).performClick()
        assertEquals(HomePageActivity::class.java.name, TestServer.started(first).component!!.className)
        // Logging in with the new password returns the account's nickname, which shows the
        // password was saved for that phone.
        assertEquals("规培医生小陈", AllModelSingleton.getTKUserModel()
            .loginByPsd("abc123", Md5Util.MD5Encode("device"), "13800138002").blockingFirst().nickname)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        guestWithABank()
        val login = openLogin()
        // Counting toasts beforehand makes the wait end on a new toast, not one left from an
        // earlier step.
        val toasts = ShadowToast.shownToastCount()
        logIn(login, "13800138000", "654321")
        TestServer.idleUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals("手机号或密码错误", ScreenText.latestToast())
        assertFalse(UserUtils.isOnlyLogin())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    /** The bank chooser that [from] opened: picks [bank] there and follows it to the home page. */
    private fun pickBank(from: Activity, bank: String) {
        // The chooser must be the next activity started; it is built, waited on until the bank's
        // text shows, tapped by that text, and must lead to the home page.
        val next = TestServer.started(from)
        assertEquals(NewItemBankSelectionActivity::class.java.name, next.component!!.className)
        val chooser = Robolectric.buildActivity(NewItemBankSelectionActivity::class.java, next).setup().get()
        TestServer.idleUntil { bank in ScreenText.texts(chooser.window.decorView) }
        ScreenText.click(chooser.window.decorView, bank)
        assertEquals(HomePageActivity::class.java.name, TestServer.started(chooser).component!!.className)
    }

    @Test
    fun aUserWithNoBankPicksOneAfterLogInAndReachesItsHomePage() {
        // No guestWithABank here, so the logged-in user has no bank and the chooser opens.
        val login = openLogin()
        logIn(login, "13800138000", "123456")
        pickBank(login, "中医综合")
        assertEquals(listOf("zhongyi"), TiKuOnLineHelper.getUserTiKu().map { it.app_type })
        assertEquals("zhongyi", TiKuOnLineHelper.getCurrentAppType())
    }

    @Test
    fun aGuestWhoClosesTheLoginPicksATouristBank() {
        val login = openLogin()
        // Closing the login as a guest opens the chooser; the bank picked there is stored as a
        // tourist bank and the user list stays empty.
        login.findViewById<android.view.View>(R.id.iv_l_close).performClick()
        pickBank(login, "西医综合（学硕）")
        assertEquals(listOf("xueshuo"), TiKuOnLineHelper.getTouristsTiKu().map { it.app_type })
        assertTrue(TiKuOnLineHelper.getUserTiKu().isEmpty())
    }
}
