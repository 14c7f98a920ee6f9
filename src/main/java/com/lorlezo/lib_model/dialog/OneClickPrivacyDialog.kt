package com.lorlezo.lib_model.dialog

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.jiguang.verifysdk.api.PrivacyBean
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.lorlezo.lib_model.Constants
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.wind.me.xskinloader.SkinManager

/**
 * Asks to accept the agreements before logging in: the app's user agreement and privacy policy,
 * and on the one-click page also the carrier's terms (the auth page's privacy list).
 */
class OneClickPrivacyDialog(context: Context) : Dialog(context, R.style.reportDialog) {

    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_one_click_privacy, null)
    private var knowClick: (() -> Unit)? = null

    init {
        setContentView(contentView)
        contentView.findViewById<View>(R.id.tv_privacy_cancel).clickWithTrigger { dismiss() }
        contentView.findViewById<View>(R.id.tv_privacy_agree).clickWithTrigger {
            dismiss()
            knowClick?.invoke()
        }
    }

    override fun show() {
        super.show()
        window?.setLayout(ScreenUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * [privacyList] are the auth page's links (empty on the SMS login page, where the app's own
     * two are used). New accounts are registered on a one-click or SMS-code login, which the text
     * says.
     */
    fun setData(privacyList: List<PrivacyBean>, isOneClick: Boolean, isMsgCodeLogin: Boolean = false) {
        val links = if (privacyList.isEmpty()) {
            listOf(PrivacyBean("用户协议", Constants.userAgreementUrl, "和"),
                    PrivacyBean("隐私政策", Constants.privacyUrl, ""))
        } else {
            privacyList
        }
        val builder = SpannableStringBuilder("请阅读并同意")
        links.forEach { bean ->
            val start = builder.length
            builder.append("《").append(bean.name).append("》")
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ARouter.getInstance()
                            .build("/module_model/LocalWebViewActivity")
                            .withString("web_view_title", bean.name)
                            .withString("web_view_url", bean.url)
                            .navigation(context)
                }
            }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(SkinManager.get().getColor(R.color.blue_3982f7)),
                    start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(bean.separator ?: "")
        }
        if (isOneClick || isMsgCodeLogin) {
            builder.append("，未注册的手机号验证成功后将自动注册")
        }
        val content = contentView.findViewById<TextView>(R.id.tv_privacy_content)
        content.text = builder
        content.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The user agreed.
     */
    fun setKnowClick(listener: () -> Unit) {
        knowClick = listener
    }
}
