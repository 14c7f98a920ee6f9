package com.lorlezo.module_course.fragment.base

/**
 * A parent of course pages that decides how a page's pull-to-refresh goes on: [refresh] reloads
 * the page at [position].
 */
interface ICheckParentRefresh {
    fun checkIsNeedRefresh(position: Int, refresh: () -> Unit)
}
