package com.lorlezo.lib_model.util

import com.blankj.utilcode.util.NetworkUtils
import java.util.UUID

object UUID10Utils {
    /** Property form of getIpAddress(), as OkhttpUpload/OkhttpEncrypt read it. */
    @get:JvmName("ipAddress")
    val ipAddress: String
        get() = getIpAddress()

    /**
     * The device's IPv4 address ("" when it has none).
     */
    fun getIpAddress(): String = NetworkUtils.getIPAddress(true) ?: ""

    /**
     * A new random UUID, without dashes.
     */
    fun getNewUUID(): String = UUID.randomUUID().toString().replace("-", "")
}
