package com.lorlezo.lib_model.util

import java.security.MessageDigest

object Md5Util {
    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    fun MD5Encode(text: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it.toInt() and 0xff) }
    }
}
