package com.lorlezo.module_tiku_online.fragment.detail

/**
 * EventBus message of the detail screen about the cut-question entry: isShow tells whether it may
 * show again (false while a dialog covers the page), for the question questionId ("" for the
 * current one); isCut tells whether the message follows a cut.
 */
data class CutQMessage(val isShow: Boolean, val questionId: String, val isCut: Boolean)
