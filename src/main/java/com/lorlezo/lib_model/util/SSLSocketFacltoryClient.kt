package com.lorlezo.lib_model.util

import okhttp3.internal.tls.OkHostnameVerifier
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/**
 * TLS settings of the app's clients: the platform's default context (system trust store) and
 * OkHttp's standard host name check.
 */
object SSLSocketFacltoryClient {
    fun getSSLSocketFactory(): SSLSocketFactory = SSLContext.getDefault().socketFactory

    fun getHostnameVerifier(): HostnameVerifier = OkHostnameVerifier.INSTANCE
}
