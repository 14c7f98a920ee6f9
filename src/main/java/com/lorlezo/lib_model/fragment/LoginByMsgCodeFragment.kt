package com.lorlezo.lib_model.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.MobileUtils

/**
 * The code entry of LoginByMsgCodeActivity: 下一步 hands the code with the extras to the new
 * password (/my/ModifyUserPwdNextActivity); it closes with the reset's first step once the new
 * password is set.
 */
class LoginByMsgCodeFragment : BaseFragment() {
    override fun initLayoutId(): Int = R.layout.fragment_login_by_msg_code

    override fun initView() {
        val to = arguments?.getString("user_local_phone")?.let { MobileUtils.maskPhoneNumber(it) }
            ?: arguments?.getString("user_local_emali")
        requireView().findViewById<TextView>(R.id.tv_msg_code_to).text = "验证码已发送至 $to"
        requireView().findViewById<View>(R.id.tv_msg_code_next).clickWithTrigger {
            val code = requireView().findViewById<EditText>(R.id.et_msg_code).text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
            } else {
                ARouter.getInstance().build("/my/ModifyUserPwdNextActivity").with(arguments)
                    .withString("sms_code", code).navigation(mActivity)
            }
        }
    }

    override fun receiveEvent(event: String) {
        if (event == "RESET_PWD_SUCCESS") {
            finishActivity()
        }
    }
}
