/*
 * Declares the callbacks that a video download queue reports to, following a task from being added
 * and prepared through start, progress, stop, completion, error and deletion. Every parameter is
 * nullable, so implementations have to handle missing info.
 */
package com.lorlezo.lib_model.download

import com.aliyun.player.bean.ErrorCode
import com.lorlezo.lib_model.bean.download.AliyunDownloadMediaInfo

/**
 * Events of the course video downloads (see AliyunDownloadManager).
 */
interface AliyunDownloadInfoListener {
    fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>?)
    fun onAdd(infos: MutableList<AliyunDownloadMediaInfo>?)
    fun onStart(info: AliyunDownloadMediaInfo?)
    fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int)
    fun onStop(info: AliyunDownloadMediaInfo?)
    fun onCompletion(info: AliyunDownloadMediaInfo?)
    fun onError(info: AliyunDownloadMediaInfo?, code: ErrorCode?, msg: String?, requestId: String?)
    fun onWait(outMediaInfo: AliyunDownloadMediaInfo?)
    fun onWaitAndStart(outMediaInfo: AliyunDownloadMediaInfo?, startMediaInfo: AliyunDownloadMediaInfo?)
    fun onDelete(info: AliyunDownloadMediaInfo?)
    fun onDeleteAll()
    fun onFileProgress(info: AliyunDownloadMediaInfo?)
    fun onRequestVidAuth(info: AliyunDownloadMediaInfo?)
    fun onDown(info: AliyunDownloadMediaInfo?)
}
