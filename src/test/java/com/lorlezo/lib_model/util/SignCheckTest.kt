/*
 * Checks that SignCheck accepts the app only when it is given the SHA-1 fingerprint of the
 * certificate the app is signed with. It is given the app and a colon-separated fingerprint.
 * Before each test, the app's package info gets a single signature made of fixed text. The passing
 * case uses a fingerprint computed from those same bytes.
 */
package com.lorlezo.lib_model.util

import android.content.pm.Signature
import android.content.pm.SigningInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class SignCheckTest {
    private val app = RuntimeEnvironment.getApplication()
    private val certificate = "a certificate that is not the official one".toByteArray()

    @Before
    fun signTheApp() {
        val signingInfo = Shadow.newInstanceOf(SigningInfo::class.java)
        shadowOf(signingInfo).setSignatures(arrayOf(Signature(certificate)))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signingInfo
    }

    @Test
    fun aCertificateWhoseSha1DiffersIsRefused() {
        assertFalse(SignCheck(app, "AA:1B:52:91:CE:7B:F9:E9:CE:0A:58:7A:AC:35:F4:14:EE:88:06:C0").check())
        // one differing pair is enough
        val own = fingerprint(certificate)
        // Replaces the last byte pair so exactly one byte differs: a fingerprint ending in :3F
        // ends in :00 instead, and one ending in :00 ends in :01.
        assertFalse(SignCheck(app, own.dropLast(2) + if (own.endsWith("00")) "01" else "00").check())
    }

    @Test
    fun theCertificateWithTheGivenSha1Passes() {
        assertTrue(SignCheck(app, fingerprint(certificate)).check())
    }

    /**
     * Gives two uppercase hex digits per digest byte, joined by colons. The 20 bytes give 59
     * characters, and a byte of -1 prints as FF.
     */
    private fun fingerprint(bytes: ByteArray) =
        MessageDigest.getInstance("SHA1").digest(bytes).joinToString(":") { "%02X".format(it) }
}
