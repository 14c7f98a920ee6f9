/*
 * Second step of changing the user's password: the screen takes a new password twice, checks it
 * locally and passes it to the presenter's resetPwd. initView masks both fields and then wires
 * every listener through addListener, so it needs the view inflated from the layout that
 * initLayoutId returns. The presenter instance is shared state. It receives the reset request and
 * also holds the showPsd and showAgainPsd flags, which the two eye icons read and flip through
 * changePsdModel and changePsdAgainModel. Each field has its own clear icon, shown only while that
 * field holds text.
 */
package com.lorlezo.module_my.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.inVisible
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.module_my.R
import com.lorlezo.module_my.contract.ModifyUserPwdNextContract
import com.lorlezo.module_my.presenter.ModifyUserPwdNextPresenter
import com.wind.me.xskinloader.SkinManager

class ModifyUserPwdNextFragment : BasePresenterFragment<String, ModifyUserPwdNextContract.View, ModifyUserPwdNextContract.Presenter>(), ModifyUserPwdNextContract.View {

    /**
     * Created once with the fragment and returned by getPresenter, so the base class and the click
     * handlers use the same object and the visibility flags persist between taps.
     */
    var mPresenter = ModifyUserPwdNextPresenter()

    override fun getPresenter(): ModifyUserPwdNextPresenter {
        return mPresenter
    }



    override fun initLayoutId(): Int {
        return R.layout.fragment_modify_user_pwd_next
    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rl_bar_layout).topNewMarginStatusBarHeight()
        // Both fields start masked as dots before any eye icon is tapped.
        requireView().findViewById<EditText>(R.id.et_by_psd_psd).transformationMethod = PasswordTransformationMethod()
        requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).transformationMethod = PasswordTransformationMethod()
        addListener()
    }

    fun addListener() {
        requireView().findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            finishActivity()
        }
        requireView().findViewById<TextView>(R.id.tv_code_login_btn).clickWithTrigger {
            // Both values are trimmed before any check, so surrounding spaces neither count toward
            // the length nor break the match, and the trimmed text is what gets sent.
            val psd = requireView().findViewById<EditText>(R.id.et_by_psd_psd).text.trim().toString()
            val psdAgain = requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).text.trim().toString()
            KeyboardUtils.hideSoftInput(mActivity)
            // Checks run in the order length, match, network, and only the first failure is shown.
            // Example: "abc12" (5 characters) gets the format message even if both fields agree,
            // while "abc123" against "abc124" passes the length check but stops at the mismatch
            // message.
            if (psd.length in 6..16) {
                if (psd != psdAgain) {
                    ToastUtils.showShort("两次密码输入不相同!")
                } else if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("网络超时，请检查网络连接")
                } else {
                    // Reached only when the trimmed password is 6 to 16 characters long, both
                    // entries are equal and a network connection is reported.
                    mPresenter.resetPwd(psd)
                }
            } else {
                ToastUtils.showShort("密码格式错误，请输入6-16位字符，支持字母或数字")
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_by_psd_look_img).clickWithTrigger {
            // The current flag is passed as isHide. True means the text is visible now, so the tap
            // masks it and clears the flag. False does the opposite.
            changePsdModel(mPresenter.showPsd)
        }
        requireView().findViewById<ImageView>(R.id.iv_by_psd_look_img_again).clickWithTrigger {
            changePsdAgainModel(mPresenter.showAgainPsd)
        }
        requireView().findViewById<ImageView>(R.id.iv_by_psd_clear_img).clickWithTrigger {
            requireView().findViewById<EditText>(R.id.et_by_psd_psd).setText("")
        }
        requireView().findViewById<ImageView>(R.id.iv_by_psd_clear_img_again).clickWithTrigger {
            requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).setText("")
        }

        // Toggles the clear icon on every edit. afterTextChanged also runs after the clear icon's
        // setText(""), which hides the icon again.
        requireView().findViewById<EditText>(R.id.et_by_psd_psd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (TextUtils.isEmpty(p0)) {
                    requireView().findViewById<ImageView>(R.id.iv_by_psd_clear_img).inVisible()
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_by_psd_clear_img).visible()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (TextUtils.isEmpty(p0)) {
                    requireView().findViewById<ImageView>(R.id.iv_by_psd_clear_img_again).inVisible()
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_by_psd_clear_img_again).visible()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }


    private fun changePsdModel(isHide:Boolean){
        if (isHide) {
            requireView().findViewById<EditText>(R.id.et_by_psd_psd).transformationMethod = PasswordTransformationMethod()
            // Puts the cursor back at the end of the text after the transformation swap, before
            // the icon and flag are updated to match the new mode.
            requireView().findViewById<EditText>(R.id.et_by_psd_psd).setSelection(requireView().findViewById<EditText>(R.id.et_by_psd_psd).text.length)
            SkinManager.get().setImageDrawable(requireView().findViewById<ImageView>(R.id.iv_by_psd_look_img), R.drawable.hide_psd_icon)
            mPresenter.showPsd = false
        } else {
            requireView().findViewById<EditText>(R.id.et_by_psd_psd).transformationMethod = HideReturnsTransformationMethod()

            requireView().findViewById<EditText>(R.id.et_by_psd_psd).setSelection(requireView().findViewById<EditText>(R.id.et_by_psd_psd).text.length)
            SkinManager.get().setImageDrawable(requireView().findViewById<ImageView>(R.id.iv_by_psd_look_img), R.drawable.show_psd_icon)
            mPresenter.showPsd = true
        }
    }

    /**
     * Same toggle as changePsdModel, applied to the confirmation field, its own eye icon and the
     * showAgainPsd flag.
     */
    private fun changePsdAgainModel(isHide:Boolean){
        if (isHide) {
            requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).transformationMethod = PasswordTransformationMethod()

            requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).setSelection(requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).text.length)
                    SkinManager.get().setImageDrawable(requireView().findViewById<ImageView>(R.id.iv_by_psd_look_img_again), R.drawable.hide_psd_icon)
            mPresenter.showAgainPsd = false
        } else {
            requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).transformationMethod = HideReturnsTransformationMethod()
            requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).setSelection(requireView().findViewById<EditText>(R.id.et_by_psd_psd_again).text.length)
                    SkinManager.get().setImageDrawable(requireView().findViewById<ImageView>(R.id.iv_by_psd_look_img_again), R.drawable.show_psd_icon)
            mPresenter.showAgainPsd = true
        }
    }
}
