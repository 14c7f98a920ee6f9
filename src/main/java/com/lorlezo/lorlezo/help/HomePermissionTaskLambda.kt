/*
 * Permission callback that, once access is granted, asks HomePermissionTask for storage access and
 * passes next along; a denial does nothing.
 */
package com.lorlezo.lorlezo.help

import android.content.Context

import com.lorlezo.lorlezo.activity.HomePageActivity

internal class HomePermissionTaskLambda(
    private val thisApply: Context,
    private val task:HomePermissionTask,
    private val next: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            // thisApply must be a HomePageActivity, or the cast throws.
            task.requestStorage(thisApply as HomePageActivity, next)
        }
    }
}
