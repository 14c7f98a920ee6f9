package com.lorlezo.lib_common

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Runtime permission requests: [granted] runs when every permission of the group is granted,
 * otherwise [denied] gets a [PermissionSettingWindow] the caller may show.
 */
object PermissionManager {

    private val STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    fun storage(activity: Activity, granted: () -> Unit, denied: (PermissionSettingWindow) -> Unit) {
        request(activity, granted, denied, *STORAGE)
    }

    /**
     * Storage plus camera, for the photo picker, which can also take a photo.
     */
    fun storagePhoto(activity: Activity, granted: () -> Unit, denied: (PermissionSettingWindow) -> Unit) {
        request(activity, granted, denied, *STORAGE, Manifest.permission.CAMERA)
    }

    fun location(activity: Activity, granted: () -> Unit, denied: (PermissionSettingWindow) -> Unit) {
        request(
            activity, granted, denied,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    private fun request(
        activity: Activity,
        granted: () -> Unit,
        denied: (PermissionSettingWindow) -> Unit,
        vararg permissions: String
    ) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            granted()
            return
        }
        // Asking needs a FragmentActivity (RxPermissions adds a headless fragment to it).
        if (activity !is FragmentActivity) {
            denied(PermissionSettingWindow(activity))
            return
        }
        RxPermissions(activity).request(*permissions).subscribe { allGranted ->
            if (allGranted) granted() else denied(PermissionSettingWindow(activity))
        }
    }
}
