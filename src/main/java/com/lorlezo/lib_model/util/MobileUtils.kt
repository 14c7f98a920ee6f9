package com.lorlezo.lib_model.util

import android.os.Build

class MobileUtils {
    companion object StaticParams {
        /**
         * The phone number as shown to users and sent as mobile_desc: the middle digits hidden,
         * e.g. 13812345678 -> 138****5678. Shorter text is returned unchanged.
         */
        fun getMobileDesc(phone: String?): String = maskPhoneNumber(phone ?: "")

        fun maskPhoneNumber(phone: String): String {
            if (phone.length < 7) return phone
            return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
        }

        /**
         * True on systems without immersive full screen (before Android 4.4), where the player
         * keeps the system bars.
         */
        fun isStrangePhone(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
    }
}
