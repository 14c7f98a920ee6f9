package com.lorlezo.lib_model.dialog

import android.content.Context

/**
 * 关注公众号解锁: the official account's code picture; the button goes to WeChat.
 */
class OfficialAccountDialog(
    context: Context?,
    img: String?,
    isQtt: Boolean,
    qttUrl: String,
    qttServiceId: String,
    qttText: String
) : UnlockBaseDialog(context!!, img, isQtt, qttUrl, qttServiceId, qttText) {
    init {
        setTexts("关注公众号解锁", "保存图片后用微信扫码关注公众号，即可解锁", "去微信关注")
    }
}
