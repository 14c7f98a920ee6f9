/*
 * Collects a captcha code. Tapping the picture asks the listener for a new captcha, which arrives
 * through setData. The confirm button passes the trimmed code to VerifySuccess, or shows a toast
 * when it is empty. Neither path dismisses the dialog; only cancel closes it.
 */
package com.lorlezo.lib_model.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.login.VerifyCodeData
import com.lorlezo.lib_model.extensions.clickWithTrigger

/**
 * 图形验证码: the captcha picture (tap it for a new one) and the code to type before an SMS code
 * is sent.
 */
class VerifyCodeDialog(context: Context) : Dialog(context, R.style.reportDialog) {

    interface VerifyCodeDialogListener {
        fun refreshImgClick()

        fun VerifySuccess(verifyCode: String)
    }

    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_verify_code, null)
    private val codeInput: EditText = contentView.findViewById(R.id.et_verify_code)
    private val codeImage: ImageView = contentView.findViewById(R.id.iv_verify_code)
    private var listener: VerifyCodeDialogListener? = null

    init {
        setContentView(contentView)
        codeImage.clickWithTrigger { listener?.refreshImgClick() }
        contentView.findViewById<View>(R.id.tv_verify_cancel).clickWithTrigger { dismiss() }
        contentView.findViewById<View>(R.id.tv_verify_sure).clickWithTrigger {
            val code = codeInput.text.toString().trim()
            // Whitespace-only input counts as empty because of the trim.
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入图形验证码")
            } else {
                listener?.VerifySuccess(code)
            }
        }
    }

    override fun show() {
        super.show()
        window?.setLayout(ScreenUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setVerifyClickListener(listener: VerifyCodeDialogListener) {
        this.listener = listener
    }

    /**
     * Shows a new captcha: img is a picture URL or Base64 image data (with or without a
     * "data:image/...;base64," prefix). The typed code is cleared.
     */
    fun setData(verifyData: VerifyCodeData) {
        // Clearing the input keeps a code typed for the old picture from being sent against the
        // new one.
        codeInput.setText("")
        val img = verifyData.img ?: ""
        // A string starting with http is loaded by Glide, and any other non-empty string is
        // decoded as Base64. An empty one leaves the previous picture in place.
        if (img.startsWith("http")) {
            Glide.with(context).load(img).into(codeImage)
        } else if (img.isNotEmpty()) {
            // substringAfter returns the whole string when the marker is absent, so bare Base64 is
            // decoded as is. data:image/png;base64,AAAA yields AAAA. Bytes that are not an image
            // make decodeByteArray return null, which clears the view.
            val bytes = Base64.decode(img.substringAfter("base64,"), Base64.DEFAULT)
            codeImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }
    }
}
