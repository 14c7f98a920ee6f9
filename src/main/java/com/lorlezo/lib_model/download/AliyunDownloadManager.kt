package com.lorlezo.lib_model.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.download.AliyunDownloadMediaInfo
import com.lorlezo.lib_model.bean.download.CacheVideoBean
import com.lorlezo.lib_model.greendao.gen.CacheVideoBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import java.io.File

/**
 * The course video download queue: tasks are added per video, prepared with the video's play auth
 * and reported to the listeners. This build has no Aliyun VOD downloader (stand-in): a started
 * task saves its video as a folder <dir>/<vid> with an HLS playlist <vid>.m3u8 that holds no
 * segments, records it (CacheVideoBean, by the video's aliyun id) and completes.
 */
class AliyunDownloadManager private constructor(private val context: Context) {

    private val main = Handler(Looper.getMainLooper())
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
            info.savePath = "$downloadDir/${video.aliyun_id}"
            info.status = AliyunDownloadMediaInfo.Status.Idle
            tasks.add(info)
            added.add(info)
        }
        listeners.toList().forEach { it.onAdd(added) }
        added.forEach { prepareDownload(null, it) }
    }

    /**
     * Prepares [info] with [auth] (or the last auth set for its video). Without any auth the
     * listeners get DOWNLOAD_ERROR_AUTH_SOURCE_NULL, so a fresh auth can be fetched.
     */
    fun prepareDownload(auth: VidAuth?, info: AliyunDownloadMediaInfo) {
        val useAuth = auth ?: vidAuth?.takeIf { it.vid == info.vid }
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

    /** A task without a play auth is prepared first; the download completes on the main thread. */
    fun startDownload(info: AliyunDownloadMediaInfo) {
        if (info.vidAuth == null) {
            prepareDownload(null, info)
            return
        }
        info.status = AliyunDownloadMediaInfo.Status.Start
        listeners.toList().forEach { it.onStart(info) }
        main.post {
            if (info.status != AliyunDownloadMediaInfo.Status.Start || !tasks.contains(info)) return@post
            val vid = info.vid
            val saved = FileUtils.createOrExistsDir(info.savePath) &&
                    FileIOUtils.writeFileFromString("${info.savePath}/$vid.m3u8", "#EXTM3U\n#EXT-X-ENDLIST\n")
            if (!saved) {
                info.status = AliyunDownloadMediaInfo.Status.Error
                listeners.toList().forEach { it.onError(info, null, "保存失败", "") }
                return@post
            }
            SqLiteHelper.getCacheVideoBeanDao().insert(CacheVideoBean(null, vid, info.title, info.savePath))
            info.status = AliyunDownloadMediaInfo.Status.Complete
            tasks.remove(info)
            listeners.toList().forEach { it.onCompletion(info) }
        }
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
        val info = tasks.firstOrNull { it.vid == vid } ?: AliyunDownloadMediaInfo().also { it.vid = vid }
        tasks.remove(info)
        listeners.toList().forEach { it.onDelete(info) }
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
