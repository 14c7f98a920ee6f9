package com.lorlezo.lib_model.listener

import com.lorlezo.lib_model.bean.app.UnlockBean

/**
 * Taps on chapter/sheet lists whose entries may be locked: a locked entry reports onUnlock, any
 * other entry onItemClick.
 */
interface OnUnlockItemClickListener {
    fun onUnlock(position: Int, item: UnlockBean)

    fun onItemClick(position: Int, item: Any)
}
