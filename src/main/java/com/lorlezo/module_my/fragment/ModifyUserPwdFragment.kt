/*
 * Lets the user ask for a password-reset code by phone or by email, using one input field that
 * both modes share. The tab clicks set mPresenter.isSmsPwd, and changeFindPwd then restyles and
 * refills the field for that mode. On submit, getFinalPhone or getFinalEmail turns the field into
 * a target address, swapping masked text for the stored original. A phone number goes straight to
 * getVerifyCode, while an email is first sent to checkEmail and only reaches getVerifyCode through
 * checkEmailSuccess. The presenter's showVerifyDialog shows the dialog, whose VerifySuccess
 * callback sends the SMS or email code, and a "RESET_PWD_SUCCESS" event closes the screen.
 */
package com.lorlezo.module_my.fragment

import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.login.VerifyCodeData
import com.lorlezo.lib_model.dialog.VerifyCodeDialog
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.inVisible
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.MobileUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.R
import com.lorlezo.module_my.contract.ModifyUserNickContract
import com.lorlezo.module_my.presenter.ModifyUserNickPresenter
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_modify_user_pwd.*

class ModifyUserPwdFragment :
    BasePresenterFragment<String, ModifyUserNickContract.View, ModifyUserNickContract.Presenter>(),
    ModifyUserNickContract.View, VerifyCodeDialog.VerifyCodeDialogListener {


    // Holds the unmasked number from the "user_local_phone" argument, so the field can show a
    // masked form while requests still use the real number. It stays null if that argument is
    // absent.
    var originalPhoneNumber: String? = null
    override fun getPresenter(): ModifyUserNickPresenter {
        return mPresenter
    }

    // Filled from UserUtils.userEmail only when UserUtils.isOnlyLogin() is true; otherwise it
    // stays empty and the email field is cleared.
    var originalEmailNumber = ""

    override fun getUserNickName(): String {
        return ""
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_modify_user_pwd
    }

    // setPhoneText runs before addListener attaches the text watcher, so it sets the close icon
    // itself rather than relying on the watcher.
    override fun initView() {
        ll_sms_top.clickWithTrigger {
            mPresenter.isSmsPwd = true
            changeFindPwd()
        }
        ll_email_top.clickWithTrigger {
            mPresenter.isSmsPwd = false
            changeFindPwd()
        }
        verifyDialog = VerifyCodeDialog(mActivity)
        verifyDialog?.setVerifyClickListener(this)
        rl_bar_layout.topNewMarginStatusBarHeight()
        setPhoneText()
        addListener()
    }

    var mPresenter = ModifyUserNickPresenter()
    fun setPhoneText(){
        arguments?.let { args ->
            args.getString("user_local_phone")?.let {
                originalPhoneNumber = it
                // A non-empty number is shown through MobileUtils.maskPhoneNumber, while
                // originalPhoneNumber keeps the digits for getFinalPhone.
                if (it.checkNotEmpty()) {
                    et_phone_or_email.setText(
                        MobileUtils.maskPhoneNumber(
                            originalPhoneNumber!!
                        )
                    )
                } else {
                    et_phone_or_email.setText("")
                }
                // This runs after setText, whose watcher may have hidden the icon, so the icon
                // ends up visible whenever the argument exists.
                iv_phone_close_img.visible()
            }
        }

        // A masked phone number cannot be edited
        if (mPresenter.isSmsPwd) {
            val edittext = et_phone_or_email.text
            if (edittext != null) {
                if (edittext.contains("*")) {
                    etEnableClick(false)
                    return
                }
            }
        }
        etEnableClick(true)
    }

    fun setEmailText(){
        if (UserUtils.isOnlyLogin()) {
            originalEmailNumber = UserUtils.userEmail
        }
        if(originalEmailNumber.checkNotEmpty()){
            et_phone_or_email.setText(originalEmailNumber)
        }else{
            et_phone_or_email.setText("")
        }
        // The email text is never masked here, so the field always stays editable.
        etEnableClick(true)
    }






    // Callers set mPresenter.isSmsPwd first, and this applies that mode's styling, keyboard,
    // length cap and text.
    fun changeFindPwd(){
        if(mPresenter.isSmsPwd){
            tv_sms_title.textSize = 24f
            tv_sms_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv_email_title.textSize = 20f
            tv_email_title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv_sms_title.setTextColor(  SkinManager.get().getColor(R.color.black_000000))
            tv_email_title.setTextColor(SkinManager.get().getColor(R.color.black_666666))
            iv_sms_bottom.visible()
            iv_email_bottom.inVisible()
            et_phone_or_email.hint = "请输入手机号"
            et_phone_or_email.inputType = InputType.TYPE_CLASS_PHONE
            // Phone mode limits input to 11 characters.
            val FilterArray = arrayOfNulls<InputFilter>(1)
            FilterArray[0] = InputFilter.LengthFilter(11)
            et_phone_or_email.filters = FilterArray
            setPhoneText()
        }else{
            tv_sms_title.textSize = 20f
            tv_sms_title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv_email_title.textSize = 24f
            tv_email_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv_sms_title.setTextColor(SkinManager.get().getColor(R.color.black_666666))
            tv_email_title.setTextColor(SkinManager.get().getColor(R.color.black_000000))
            iv_sms_bottom.inVisible()
            iv_email_bottom.visible()
            et_phone_or_email.hint = "请输入邮箱"
            // The two flags occupy separate bits (1 and 0x20), so adding them gives the same 33 as
            // a bitwise OR.
            et_phone_or_email.inputType =
                InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            // Replacing the filter with an Int.MAX_VALUE cap removes the 11-character phone limit,
            // which would otherwise stay on the field.
            val FilterArray = arrayOfNulls<InputFilter>(1)
            FilterArray[0] = InputFilter.LengthFilter(Int.MAX_VALUE)
            et_phone_or_email.filters = FilterArray
            setEmailText()
            // setEmailText does not touch the close icon, so it is synced with the text here.
            val edittext = et_phone_or_email.text
            if (edittext == null || edittext.isEmpty()) {
                iv_phone_close_img.inVisible()
            } else {
                iv_phone_close_img.visible()
            }
        }
    }



    // Masked input ("*") stands for the stored original value
    fun getFinalPhone(): String? {
        // For example, in SMS mode a field showing masked text yields originalPhoneNumber, while a
        // number the user typed is returned trimmed.
        return if(mPresenter.isSmsPwd&&et_phone_or_email.text.toString().trim().checkNotEmpty()&&
            et_phone_or_email.text.toString().trim().contains("*")){
            originalPhoneNumber
        }else{
            et_phone_or_email.text.toString().trim()
        }
    }

    // This code never masks the email, so the stored value is used only if the field text itself
    // contains "*".
    fun getFinalEmail(): String {
        return if(!mPresenter.isSmsPwd&&et_phone_or_email.text.toString().trim().checkNotEmpty()&&
            et_phone_or_email.text.toString().trim().contains("*")){
            originalEmailNumber
        }else{
            et_phone_or_email.text.toString().trim()
        }
    }

    fun addListener(){
        iv_close.clickWithTrigger {
            finishActivity()
        }
        // A phone number is sent straight to getVerifyCode. An email must pass checkEmail first
        // and reaches getVerifyCode only through checkEmailSuccess.
        tv_sms_or_email_login_btn.clickWithTrigger {

            if (mPresenter.isSmsPwd) {
                if (RegexUtils.isMobileSimple(getFinalPhone())) {
                    getFinalPhone()?.let {
                        mPresenter.getVerifyCode(it)
                    }
                } else {
                    ToastUtils.showShort("请输入正确的手机号")
                }
            } else {
                if (RegexUtils.isEmail(getFinalEmail())) {
                    getFinalEmail()?.let {
                        mPresenter.checkEmail(it,"1")
                    }
                } else {
                    ToastUtils.showShort("请输入正确的邮箱")
                }
            }

        }

        // Clearing the field also re-enables it, which is how the user leaves the locked
        // masked-number state.
        iv_phone_close_img.clickWithTrigger {
           et_phone_or_email.setText("")
            etEnableClick(true)
        }


            et_phone_or_email.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Keeps the close icon in step with the text, hiding it when the field is empty.
                override fun afterTextChanged(s: Editable?) {
                    if (TextUtils.isEmpty(s)) {
                        iv_phone_close_img?.inVisible()

                    } else {
                        iv_phone_close_img?.visible()
                    }
                }
            })
        }

    var verifyDialog: VerifyCodeDialog? = null
    // All three flags are switched together; turning off only some of them would leave the field
    // reachable by touch or focus.
    fun etEnableClick(isEanble:Boolean){
        et_phone_or_email.isFocusable = isEanble
        et_phone_or_email.isFocusableInTouchMode = isEanble
        et_phone_or_email.isClickable = isEanble
    }


    // This is the second step of the email path: once the presenter accepts the address, the
    // verify code is requested for it.
    override fun checkEmailSuccess() {
        getFinalEmail()?.let {
            mPresenter.getVerifyCode(it)
        }
    }

    override fun modifySuccess() {
        mActivity.onBackPressed()
    }



    // Reuses the one dialog created in initView, showing it only if it is hidden, so repeated
    // calls just refresh its data.
    override fun showVerifyDialog(verifyData: VerifyCodeData) {
        verifyDialog?.run {
            if (!isShowing) {
                show()
            }
            setData(verifyData)
        }
    }

    // When the dialog asks for a new image, the code is requested again for the current target in
    // the current mode.
    override fun refreshImgClick() {
        if (mPresenter.isSmsPwd) {
            getFinalPhone()?.let {
                mPresenter.getVerifyCode(it)
            }
        }else{
            getFinalEmail()?.let {
                mPresenter.getVerifyCode(it)
            }
        }
    }

    // The dialog is dismissed first. The phone path sends both the number and the entered code to
    // getMsgCode, while the email path sends only the address to getEmailCode.
    override fun VerifySuccess(verifyCode: String) {
        verifyDialog?.run {
            if (isShowing) {
                dismiss()
            }
            if (mPresenter.isSmsPwd) {
                getFinalPhone()?.let {
                    mPresenter.getMsgCode(it,verifyCode)
                }
            }else{
                getFinalEmail()?.let {
                    mPresenter.getEmailCode(it)
                }
            }
        }
    }

    // Only "RESET_PWD_SUCCESS" is handled; any other tag is ignored.
    override fun receiveEvent(selectTagEvent: String) {
        when(selectTagEvent){
            "RESET_PWD_SUCCESS"->{
                finishActivity()
            }

        }
    }
}
