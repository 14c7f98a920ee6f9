package com.lorlezo.lib_model.dialog

import android.content.Context

/**
 * 好评解锁: [titleA] and [titleB] explain it; the button opens the app market.
 */
class PositiveUnlockDialog(
    context: Context?,
    img: String?,
    titleA: String?,
    titleB: String?,
    isQtt: Boolean,
    qttUrl: String,
    qttServiceId: String,
    qttText: String
) : UnlockBaseDialog(context!!, img, isQtt, qttUrl, qttServiceId, qttText) {
    init {
        setTexts(titleA, titleB, "去应用市场好评")
    }
}
