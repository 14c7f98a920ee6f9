package com.lorlezo.module_forum.fragment

import com.lorlezo.lib_common.PermissionSettingWindow

/**
 * Closes the permission explanation once the dialog that asks for the location permission is
 * closed.
 */
internal class NeedPermissionCallback(
    private val permissionDesWindow: PermissionSettingWindow,
    private val fragment: RecruitHomeFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.isAdded) permissionDesWindow.dismiss()
    }
}
