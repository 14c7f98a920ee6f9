/*
 * Drives a phone login screen with two tabs, SMS code and password, backed by a LoginPresenter
 * that holds the mode flags, the last SMS-code response and the phone it was sent to. Click
 * handlers set up in initView check input locally and then call presenter methods; results come
 * back through the LoginContract.View overrides showVerifyDialog, getCodeSuccess, loginSuccess and
 * toNext. Tab order is chosen once from stored preferences. After that, changeLoginModel redraws
 * titles, underlines and the visible form from the two presenter flags, and refills the stored
 * password each time. The phone number is saved through TiKuOnLineHelper in onPause and restored
 * in onResume.
 */
package com.lorlezo.lib_model.fragment

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.activity.LoginActivity
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.login.VerifyCodeData
import com.lorlezo.lib_model.contract.LoginContract
import com.lorlezo.lib_model.dialog.OneClickPrivacyDialog
import com.lorlezo.lib_model.dialog.VerifyCodeDialog
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.inVisible
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.TimeDownHelper
import com.lorlezo.lib_model.presenter.LoginPresenter
import com.lorlezo.lib_model.util.JPushUtils
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.UserUtils
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_login.*

/**
 * 登录Fragment（验证码登录 / 密码登录）
 */
class LoginFragment : BasePresenterFragment<String, LoginContract.View, LoginContract.Presenter>(), LoginContract.View {

    /**
     * 定时器
     */
    private var timerHelper: TimeDownHelper? = null

    // Returns the same LoginPresenter instance that every handler below calls, so the base class
    // and this fragment work on one presenter state.
    override fun getPresenter(): IPresenter<LoginContract.View> = mPresenter

    var mPresenter = LoginPresenter()

    override fun initLayoutId(): Int = R.layout.fragment_login

    // The ?. and the empty fallback return an empty string instead of failing when the phone field
    // is not available; spaces are trimmed before every format check and comparison.
    override fun getPhone() = (et_code_phone?.text ?: "").toString().trim()

    var verifyDialog: VerifyCodeDialog? = null

    override fun initView() {
        rl_bar_layout.topNewMarginStatusBarHeight()
        et_by_psd_psd.transformationMethod = PasswordTransformationMethod()
        // The countdown is bound to the get-code button and is started only from getCodeSuccess.
        timerHelper = TimeDownHelper(tv_by_code)
        // The left tab sets the flag to true and the right tab sets it to false; which form each
        // tab shows depends on isPasswordLeft, chosen at the end of initView.
        ll_code_top.clickWithTrigger {
            mPresenter.setMsgCodeLogin(true)
            changeLoginModel()
        }
        ll_password_top.clickWithTrigger {
            mPresenter.setMsgCodeLogin(false)
            changeLoginModel()
        }
        // Passes the current shown state, so a visible password becomes hidden and a hidden one
        // becomes visible; changePsdModel stores the new state back in the presenter.
        iv_by_psd_look_img.clickWithTrigger {
            changePsdModel(mPresenter.getShowPsd())
        }
        // Phone format and connectivity are checked here before the presenter is asked for an
        // image check, which arrives through showVerifyDialog.
        tv_by_code.clickWithTrigger {
            if (RegexUtils.isMobileSimple(getPhone())) {
                if (NetworkUtils.isConnected()) {
                    mPresenter.getVerifyCode(getPhone())
                } else {
                    ToastUtils.showShort("网络超时，请检查网络连接")
                }
            } else {
                ToastUtils.showShort("请输入正确的手机号")
            }
        }

        tv_agreement.clickWithTrigger {
            ARouter.getInstance()
                    .build("/lib_model/PrivacyAgreementActivity")
                    .navigation(mActivity)
        }
        tv_unLogin.clickWithTrigger {
            ARouter.getInstance()
                    .build("/lib_model/UnLoginActivity")
                    .navigation(mActivity)
        }
        tv_code_login_btn.clickWithTrigger {
            when {
                RegexUtils.isMobileSimple(getPhone()) -> {
                    // The SMS form is active when exactly one flag is true, the same rule
                    // changeLoginModel uses to show xll_code_layout. For example, left tab
                    // selected with password on the right gives true and false, so this branch
                    // runs.
                    if (mPresenter.isMsgCodeLogin() && !mPresenter.isPasswordLeft() || (!mPresenter.isMsgCodeLogin() && mPresenter.isPasswordLeft())) {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort("网络超时，请检查网络连接")
                            return@clickWithTrigger
                        }
                        // Rejects the login when the phone was edited after the code was
                        // requested, because the code belongs to the number the presenter stored
                        // at request time.
                        if (getPhone() != mPresenter.getCodeTempPhone()) {
                            ToastUtils.showShort("您的手机号已更改，请重新输入验证码")
                            return@clickWithTrigger
                        }
                        // Compares the typed code with the data of the last SMS-code response held
                        // by the presenter; if no code was requested, the right side is null and
                        // this check fails.
                        if (et_by_code.text.toString().trim() != mPresenter.getMsgVerifyData()?.data) {
                            ToastUtils.showShort("验证码错误")
                            return@clickWithTrigger
                        }
                        // Login runs only with the agreement box ticked. Otherwise the dialog's
                        // confirm ticks it and runs the same call, so both paths clear the push
                        // alias before logging in.
                        if (cb_code_check_box.isChecked) {
                            resetJpushId()
                            mPresenter.toLogin(getPhone(), "", et_by_code.text.toString().trim(), true)
                        } else {
                            val showKnow = OneClickPrivacyDialog(mActivity)
                            showKnow.show()
                            showKnow.setData(arrayListOf(), false, mPresenter.isMsgCodeLogin())
                            showKnow.setKnowClick {
                                cb_code_check_box.isChecked = true
                                resetJpushId()
                                mPresenter.toLogin(getPhone(), "", et_by_code.text.toString().trim(), true)
                            }
                        }
                    } else {
                        // In the password branch, only emptiness is checked before the agreement;
                        // connectivity is checked after it, not before as in the SMS branch.
                        if (et_by_psd_psd.text.toString().trim().isEmpty()) {
                            ToastUtils.showShort("请输入密码")
                            return@clickWithTrigger
                        }
                        if (cb_code_check_box.isChecked) {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showShort("网络超时，请检查网络连接")
                                return@clickWithTrigger
                            }
                            resetJpushId()
                            mPresenter.toLogin(getPhone(), et_by_psd_psd.text.toString().trim(), "", false)
                        } else {
                            val showKnow = OneClickPrivacyDialog(mActivity)
                            showKnow.show()
                            showKnow.setData(arrayListOf(), false, mPresenter.isMsgCodeLogin())
                            showKnow.setKnowClick {
                                cb_code_check_box.isChecked = true
                                if (NetworkUtils.isConnected()) {
                                    resetJpushId()
                                    mPresenter.toLogin(getPhone(), et_by_psd_psd.text.toString().trim(), "", false)
                                } else {
                                    ToastUtils.showShort("网络超时，请检查网络连接")
                                }
                            }
                        }
                    }
                }
                else -> ToastUtils.showShort("请输入正确的手机号")
            }
        }

        iv_l_close?.clickWithTrigger {
            if (mPresenter.getProIsFinish()) {
                // A null or empty tourist question bank both make this != false test true. In that
                // case the user is sent to pick one instead of the activity closing.
                if (TiKuOnLineHelper.getTouristsTiKu()?.isEmpty() != false) {
                    (mActivity as LoginActivity).goChooseSelectTiKu()
                } else {
                    finishActivity()
                }
            } else {
                finishActivity()
            }
        }

        iv_phone_close_img?.clickWithTrigger {
            et_code_phone.setText("")
        }
        iv_by_psd_clear_img?.clickWithTrigger {
            et_by_psd_psd.setText("")
        }
        tv_forget_password?.clickWithTrigger {
            // Passes the current phone text so the next screen can start with it.
            ARouter.getInstance().build("/my/ModifyUserPwdActivity")
                    .withString("user_local_phone", et_code_phone.text.toString())
                    .navigation(mActivity)
        }

        addEdittextListener()
        // One dialog is created here and reused. Refresh asks for a new image check; on success
        // the dialog closes and then requests the SMS code with the entered value and the phone.
        verifyDialog = VerifyCodeDialog(mActivity)
        verifyDialog?.setVerifyClickListener(object : VerifyCodeDialog.VerifyCodeDialogListener {
            override fun refreshImgClick() {
                mPresenter.getVerifyCode(getPhone())
            }

            override fun VerifySuccess(verifyCode: String) {
                verifyDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                    mPresenter.getMsgVerifyCode(verifyCode, (et_code_phone?.text ?: "").toString().trim())
                }

            }
        })
        // SMS goes on the left only when is_have_password is not "1" and no password is stored; in
        // every other case password goes on the left. Titles are swapped to match, and
        // changeLoginModel must follow to show the matching form.
        val psd = SharedPreferencesUtil.getInstance().getValue("LOCAL_PASSWORD", "") as String
        if (SharedPreferencesUtil.getInstance().getValue("is_have_password", "0") != "1" && psd.isEmpty()) {
            tv_code_title.text = "验证码登录"
            tv_password_title.text = "密码登录"
            mPresenter.setPasswordLeft(false)
        } else {
            tv_code_title.text = "密码登录"
            tv_password_title.text = "验证码登录"
            mPresenter.setPasswordLeft(true)
        }
        changeLoginModel()
    }


    /**
     * 改变登录模式
     */
    private fun changeLoginModel() {

        // Runs on each tab change and each resume, so the password field is refilled from storage
        // before the branches below may clear it for the SMS form.
        val password = SharedPreferencesUtil.getInstance().getValue("LOCAL_PASSWORD", "")
        try {
            // 本地保存的密码经过AES加密，解密后填入密码输入框
            if (password != null && password != "") {
                val byte = (password as String).toByteArray()
                password.let {
                    // Decodes Base64 and decrypts AES with the given transformation; any failure
                    // is caught silently and leaves the field as it was.
                    val result = EncryptUtils.decryptBase64AES(byte, "AES_KEY_16_BYTES".toByteArray(),
                            "AES/CBC/PKCS5Padding", "AES_KEY_16_BYTES".toByteArray())
                    et_by_psd_psd.setText(String(result))
                }
            }
        } catch (e: Exception) {

        }
        // Bold 24sp text and the underline mark the left tab as selected. The password form shows
        // when both flags agree and the SMS form when they differ.
        if (mPresenter.isMsgCodeLogin()) {//验证码登录模式
            tv_code_title.textSize = 24f
            tv_code_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv_password_title.textSize = 20f
            tv_password_title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv_code_title.setTextColor(SkinManager.get().getColor(R.color.black_000000))
            tv_password_title.setTextColor(SkinManager.get().getColor(R.color.black_666666))
            iv_code_bottom.visible()
            iv_password_bottom.inVisible()
            if (mPresenter.isPasswordLeft()) {//左侧密码右侧验证
                xll_password_layout.visible()
                xll_code_layout.gone()
                tv_code_login_btn.text = "登录"
                tv_forget_password?.visible()
            } else {
                xll_password_layout.gone()
                xll_code_layout.visible()
                tv_code_login_btn.text = "立即登录"
                tv_forget_password?.gone()
                // Switching to the SMS form masks and empties the password field; the next
                // changeLoginModel call refills the stored one.
                changePsdModel(true)
                et_by_psd_psd.setText("")
            }
        } else {
            tv_code_title.textSize = 20f
            tv_code_title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv_password_title.textSize = 24f
            tv_password_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv_code_title.setTextColor(SkinManager.get().getColor(R.color.black_666666))
            tv_password_title.setTextColor(SkinManager.get().getColor(R.color.black_000000))
            iv_code_bottom.inVisible()
            iv_password_bottom.visible()
            if (mPresenter.isPasswordLeft()) {//左侧密码右侧验证
                xll_password_layout.gone()
                xll_code_layout.visible()
                tv_code_login_btn.text = "立即登录"
                tv_forget_password?.gone()
                changePsdModel(true)
                et_by_psd_psd.setText("")
            } else {
                xll_password_layout.visible()
                xll_code_layout.gone()
                tv_code_login_btn.text = "登录"
                tv_forget_password?.visible()
            }
        }
    }

    /**
     * 修改密码显示模式
     */
    private fun changePsdModel(isHide: Boolean) {
        // Swaps masking and keeps the cursor at the end. It also records the new shown state in
        // the presenter so the eye button toggles correctly next time.
        if (isHide) {
            et_by_psd_psd.transformationMethod = PasswordTransformationMethod()
            et_by_psd_psd?.setSelection(et_by_psd_psd.text.length)
            SkinManager.get().setImageDrawable(iv_by_psd_look_img, R.drawable.hide_psd_icon)
            mPresenter.setShowPsd(false)
        } else {
            et_by_psd_psd.transformationMethod = HideReturnsTransformationMethod()
            et_by_psd_psd?.setSelection(et_by_psd_psd.text.length)
            SkinManager.get().setImageDrawable(iv_by_psd_look_img, R.drawable.show_psd_icon)
            mPresenter.setShowPsd(true)
        }
    }


    /**
     * 重置JpushId
     */
    private fun resetJpushId() {
        try {
            // The push alias is cleared unless UserUtils reports isOnlyLogin. Exceptions are only
            // printed, so the login call after it still runs.
            val isOnlyLogin = UserUtils.isOnlyLogin()
            if (!isOnlyLogin) {
                mActivity?.let { JPushUtils.clearAlias(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加文字监听
     */
    private fun addEdittextListener() {
        // Only colours change: the get-code button is grey while the phone field is empty and blue
        // otherwise, and it stays clickable and validates on click. The clear icon follows the
        // same emptiness test.
        et_code_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    iv_phone_close_img?.visibility = View.INVISIBLE
                    SkinManager.get().setTextViewColor(tv_by_code, R.color.color_999999)
                } else {
                    iv_phone_close_img?.visibility = View.VISIBLE
                    SkinManager.get().setTextViewColor(tv_by_code, R.color.blue_3982f7)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // The password clear icon is hidden while the field is empty, including right after the
        // SMS form empties it.
        et_by_psd_psd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    iv_by_psd_clear_img.inVisible()
                } else {
                    iv_by_psd_clear_img.visible()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * 显示图形验证码
     */
    override fun showVerifyDialog(verifyData: VerifyCodeData) {

        // Shows the dialog only when hidden, so a refresh from inside the open dialog just
        // replaces its data.
        verifyDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
            it.setData(verifyData)
        }
    }

    /**
     * 获取验证码成功
     */
    override fun getCodeSuccess() {


        // Starts the countdown and caps the code field at the length of the received code; for
        // example, a 6-character code allows at most 6 typed characters.
        timerHelper?.startTimer()
        et_by_code.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mPresenter.getMsgVerifyData()?.data?.length
                ?: 0))
    }

    override fun toNext(isChooseTiKu: Boolean) {
        // Sends the phone the presenter stored at request time, not the field's current text,
        // together with the typed code, form_type "1" and the isChooseTiKu flag.
        ARouter.getInstance().build("/lib_model/ModifyUserPsdActivity")
                .withString("mobile", mPresenter.getCodeTempPhone())
                .withString("code", et_by_code.text.toString().trim())
                .withString("form_type", "1")
                .withBoolean("isChooseTiKu", isChooseTiKu)
                .navigation(mActivity)
    }

    override fun loginSuccess() {
        (mActivity as LoginActivity).loginSuccess()
    }

    override fun onResume() {
        // Restores the phone saved in onPause and redraws the mode, which also reloads the stored
        // password.
        et_code_phone.setText(TiKuOnLineHelper.getLoginPhone())
        changeLoginModel()
        super.onResume()
    }

    override fun onPause() {
        // The let guards against a missing view, so nothing is saved when the field is absent.
        et_code_phone?.let {
            TiKuOnLineHelper.saveLoginPhone(et_code_phone.text.toString())
        }
        super.onPause()
    }

    override fun isPad(): Boolean {
        val windowManager = mActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        // Computes the screen diagonal in inches from pixels per inch on each axis. For example,
        // 1080×1920 px at 400 dpi gives 2.7 and 4.8 inches, a diagonal of about 5.5, so this
        // returns false; 7 or more counts as a pad.
        val x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi.toDouble(), 2.0)
        val y: Double = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi.toDouble(), 2.0)
        val screenInches: Double = Math.sqrt(x + y)
        return screenInches >= 7
    }

    // Events of type String are accepted and ignored.
    override fun receiveEvent(selectTagEvent: String) {
    }
}
