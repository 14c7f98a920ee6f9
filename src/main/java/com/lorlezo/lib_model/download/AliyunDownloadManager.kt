package com.lorlezo.lib_model.download

import android.content.Context
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.FileUtils
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.download.AliyunDownloadMediaInfo
import com.lorlezo.lib_model.greendao.gen.CacheVideoBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import java.io.File

/**
 * The course video download queue: tasks are added per video, prepared with the video's play auth
 * and reported to the listeners. This build has no Aliyun VOD downloader, so a started task ends
 * with onError ("离线下载不可用"); deleting tasks and downloaded files works.
 */
class AliyunDownloadManager private constructor(private val context: Context) {

    private val listeners = ArrayList<AliyunDownloadInfoListener>()
    private val tasks = ArrayList<AliyunDownloadMediaInfo>()
    private var downloadDir = ""
    private var vidAuth: VidAuth? = null

    fun setDownloadDir(dir: String) {
        downloadDir = dir
        FileUtils.createOrExistsDir(dir)
    }

    fun addDownloadInfoListener(listener: AliyunDownloadInfoListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeDownloadInfoListener(listener: AliyunDownloadInfoListener) {
        listeners.remove(listener)
    }

    /** The play auth used for tasks prepared without their own. */
    fun setmVidAuth(auth: VidAuth) {
        vidAuth = auth
    }

    /** Queues one task per video of [list] that is not queued yet. */
    fun downVideoList(list: ArrayList<ItemVideoBean>, cateId: String, userId: String) {
        val added = ArrayList<AliyunDownloadMediaInfo>()
        for (video in list) {
            if (video.aliyun_id.isNullOrEmpty() || tasks.any { it.vid == video.aliyun_id }) continue
            val info = AliyunDownloadMediaInfo()
            info.vid = video.aliyun_id
            info.title = video.title
            info.savePath = "$downloadDir/${video.aliyun_id}.mp4"
            info.status = AliyunDownloadMediaInfo.Status.Idle
            tasks.add(info)
            added.add(info)
        }
        listeners.toList().forEach { it.onAdd(added) }
    }

    /**
     * Prepares [info] with [auth] (or the last auth set). Without any auth the listeners get
     * DOWNLOAD_ERROR_AUTH_SOURCE_NULL, so a fresh auth can be fetched.
     */
    fun prepareDownload(auth: VidAuth?, info: AliyunDownloadMediaInfo) {
        val useAuth = auth ?: vidAuth
        if (useAuth == null) {
            info.status = AliyunDownloadMediaInfo.Status.Error
            listeners.toList().forEach { it.onError(info, ErrorCode.DOWNLOAD_ERROR_AUTH_SOURCE_NULL, "play auth is null", "") }
            return
        }
        info.vidAuth = useAuth
        info.status = AliyunDownloadMediaInfo.Status.Prepare
        if (!tasks.contains(info)) tasks.add(info)
        listeners.toList().forEach { it.onPrepared(mutableListOf(info)) }
        startDownload(info)
    }

    fun startDownload(info: AliyunDownloadMediaInfo) {
        info.status = AliyunDownloadMediaInfo.Status.Error
        listeners.toList().forEach { it.onError(info, null, "离线下载不可用", "") }
    }

    fun startDownloadNow(info: AliyunDownloadMediaInfo) = startDownload(info)

    fun pauseDownload(info: AliyunDownloadMediaInfo) {
        info.status = AliyunDownloadMediaInfo.Status.Stop
        listeners.toList().forEach { it.onStop(info) }
    }

    fun startAllDownloads(list: List<AliyunDownloadMediaInfo>) = list.forEach { startDownload(it) }

    fun stopAllDownloads(list: List<AliyunDownloadMediaInfo>) = list.forEach { pauseDownload(it) }

    /** Removes queued tasks and whatever they saved. */
    fun deleteFiles(list: ArrayList<AliyunDownloadMediaInfo>) {
        for (info in list) {
            info.savePath?.let { FileUtils.delete(it) }
            tasks.remove(info)
            listeners.toList().forEach { it.onDelete(info) }
        }
    }

    /** Deletes the downloaded file of [video] and its record. */
    fun deleteFile(video: ItemVideoBean, cateId: String) {
        val vid = video.aliyun_id ?: return
        val dao = SqLiteHelper.getCacheVideoBeanDao()
        val records = dao.queryBuilder().where(CacheVideoBeanDao.Properties.Vod_id.eq(vid)).list()
        for (record in records) {
            record.save_path?.let { FileUtils.delete(File(it)) }
            dao.delete(record)
        }
        tasks.filter { it.vid == vid }.forEach { info ->
            tasks.remove(info)
            listeners.toList().forEach { it.onDelete(info) }
        }
    }

    /** Stops everything and forgets the queue (cache cleared from the settings). */
    fun release() {
        tasks.clear()
        listeners.toList().forEach { it.onDeleteAll() }
        listeners.clear()
    }

    companion object {
        private var instance: AliyunDownloadManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AliyunDownloadManager {
            return instance ?: AliyunDownloadManager(context.applicationContext).also { instance = it }
        }
    }
}
