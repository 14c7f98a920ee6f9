package com.lorlezo.lib_model

import com.lorlezo.lib_model.bean.download.AliyunDownloadMediaInfo

/**
 * Player state shared by the video pages.
 */
object VideoGlobal {
    /** The download tasks known to the download pages (cleared with the video cache). */
    val mDownloadMediaLists: MutableList<AliyunDownloadMediaInfo> = ArrayList()

    /** The last play auth the server gave (GET /course/aliyun_sts). */
    var mPlayAuth: String? = null

    /** The media region of the player service. */
    var mRegion: String = "cn-shanghai"
}
