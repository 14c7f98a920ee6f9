package com.lorlezo.lorlezo.help

import android.Manifest
import android.content.Context
import com.blankj.utilcode.util.PermissionUtils
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.IHomeTask
import com.lorlezo.lorlezo.activity.HomePageActivity

/**
 * The home step that asks for the storage permission: a dialog explains why, and only after the
 * user agrees is the system request made. The next step runs once the request is answered.
 */
class HomePermissionTask(private val context: Context) : IHomeTask {

    override fun isNeedExecute(): Boolean {
        return !PermissionUtils.isGranted(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun execute(next: () -> Unit) {
        DialogHelper.showNeedPermissionDialog(context, HomePermissionTaskLambda(context, this, next))
    }

    override fun interrupt() {
    }

    fun requestStorage(activity: HomePageActivity, next: () -> Unit) {
        PermissionManager.storage(activity, { next() }, { next() })
    }
}
