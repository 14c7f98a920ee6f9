package com.lorlezo.lib_model.help

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lorlezo.lib_common.PermissionSettingWindow
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.SelectionCreator
import com.zhihu.matisse.engine.impl.GlideEngine
import java.util.EnumSet

/*
 * Permission callbacks of the album pickers in ImageShowUtils. The picked paths come back in
 * onActivityResult under request code 1202 (1201 for an avatar, as its screens read it).
 */

private const val SELECT_PHOTOS_REQUEST = 1202
private const val SELECT_AVATAR_REQUEST = 1201

private fun SelectionCreator.startSelection(maxSelectCount: Int, isAvatar: Boolean) {
    countable(true)
        .maxSelectable(maxSelectCount)
        .isSelectAvatar(isAvatar)
        .imageEngine(GlideEngine())
        .forResult(if (isAvatar) SELECT_AVATAR_REQUEST else SELECT_PHOTOS_REQUEST)
}

internal fun selectPhotosAndVideoAction(activity: Activity, maxSelectCount: Int, isAvatar: Boolean): () -> Unit = {
    Matisse.from(activity).choose(EnumSet.allOf(MimeType::class.java)).startSelection(maxSelectCount, isAvatar)
}

internal fun selectPhotosAndVideoDenied(activity: Activity): (PermissionSettingWindow) -> Unit = { it.show() }

internal fun selectPhotosAction(activity: Activity, maxSelectCount: Int, isAvatar: Boolean): () -> Unit = {
    Matisse.from(activity).choose(MimeType.ofImage()).startSelection(maxSelectCount, isAvatar)
}

/** Storage was refused and the explanation closed: offers the app settings. */
internal fun selectPhotosPermissionAction(window: PermissionSettingWindow) {
    window.show()
}

internal fun selectPhotosFragmentAction(fragment: Fragment, maxSelectCount: Int, isAvatar: Boolean): () -> Unit = {
    Matisse.from(fragment).choose(MimeType.ofImage()).startSelection(maxSelectCount, isAvatar)
}

internal fun selectPhotosFragmentDenied(activity: Activity): (PermissionSettingWindow) -> Unit = { it.show() }
