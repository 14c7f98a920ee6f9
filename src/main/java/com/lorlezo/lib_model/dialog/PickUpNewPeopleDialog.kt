package com.lorlezo.lib_model.dialog

import android.content.Context

/**
 * 邀请新人解锁: [needNum] friends must register, [invitedNum] have; the button shares the invite.
 */
class PickUpNewPeopleDialog(
    context: Context?,
    img: String?,
    needNum: String?,
    invitedNum: String?
) : UnlockBaseDialog(context!!, img) {
    init {
        setTexts("邀请好友解锁", "邀请${needNum}位好友注册即可解锁，已邀请${invitedNum}位", "去邀请")
    }

    fun setShareListener(listener: () -> Unit) {
        setOnClickListener(listener)
    }
}
