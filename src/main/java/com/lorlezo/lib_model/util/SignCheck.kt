package com.lorlezo.lib_model.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

/**
 * Compares the SHA-1 fingerprint of the certificate the app is signed with against [expectedSha1]
 * ("AA:1B:..." form, upper-case hex pairs joined by colons).
 */
class SignCheck(private val context: Context, private val expectedSha1: String) {

    /**
     * True only when one of the app's signing certificates has exactly the expected fingerprint.
     * A missing package or certificate counts as a mismatch.
     */
    fun check(): Boolean {
        return getCertificateSha1List().any { it == expectedSha1 }
    }

    @Suppress("DEPRECATION")
    private fun getCertificateSha1List(): List<String> {
        return try {
            val pm = context.packageManager
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = info.signingInfo ?: return emptyList()
                if (signingInfo.hasMultipleSigners()) signingInfo.apkContentsSigners else signingInfo.signingCertificateHistory
            } else {
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            signatures?.map { toFingerprint(MessageDigest.getInstance("SHA1").digest(it.toByteArray())) } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun toFingerprint(bytes: ByteArray): String {
        return bytes.joinToString(":") { String.format("%02X", it.toInt() and 0xFF) }
    }
}
