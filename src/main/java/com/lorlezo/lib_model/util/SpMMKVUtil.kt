/*
 * Keeps a few UI flags in MMKV's default store: the sheet tab key picked last and, for each
 * category pair, whether the forum header may still be shown.
 */
package com.lorlezo.lib_model.util

import com.tencent.mmkv.MMKV

class SpMMKVUtil {
    companion object {
        fun getInstance(): MMKV {
            return MMKV.defaultMMKV()
        }

        /**
         * 是否展示论坛头部
         */
        /** The study tab key of the sheet tab picked last. */
        fun changeCurrentSheetTakKey(tabKey: String) {
            getInstance().encode("current_sheet_tab_key", tabKey)
        }

        fun checkForumHeaderCanShow(
            categoryId: String?,
            categoryChildId: String?
        ): Boolean {
            // The key is "forumHeader" plus both ids with no separator, and a null id adds the
            // text "null". An unset key reads as true, so the header shows until
            // setForumHeaderCloseShow writes false for the same pair.
            return getInstance().getBoolean("forumHeader" + categoryId + categoryChildId, true)
        }

        /**
         * 关闭论坛头部展示
         */
        fun setForumHeaderCloseShow(
            categoryId: String?,
            categoryChildId: String?
        ) {
            getInstance().putBoolean("forumHeader" + categoryId + categoryChildId, false)
        }
    }
}
