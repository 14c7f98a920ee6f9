/*
 * Drives a video player screen. initData reads the launch values, and changePlayVideo makes a
 * video current and picks either a download or an online play. The player's callbacks
 * seekToHistoryPosition and addSpeedProgressToDb read and write the watched position in a local
 * greenDAO table keyed by video id and user. videoDetails is the current video that collect,
 * notes, record and progress calls act on, so initData must run first to set appId, appType and
 * the first id. Server calls run on IO and report on the main thread, and several ignore both
 * result and error.
 */
package com.lorlezo.module_my.presenter

import com.aliyun.player.source.VidSts
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.ItemVideoDetailsBean
import com.lorlezo.lib_model.bean.course.LastPlayBean
import com.lorlezo.lib_model.bean.course.VideoSpeedOfProgressBean
import com.lorlezo.lib_model.greendao.gen.CacheVideoBeanDao
import com.lorlezo.lib_model.greendao.gen.VideoSpeedOfProgressBeanDao
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.AppTypeUtil
import com.lorlezo.lib_model.util.MobileUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.contract.NetVideoPlayContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The player page reads the host's extras: "title", "cate_id", "vod_id", "vod_progress" (seconds),
 * "app_id"/"app_type" (else the current course bank). The catalog page picks the videos; each one
 * reaches [changePlayVideo] and is played from a download when there is one, else online.
 */
class NetVideoPlayPresenter : BasePresenter<NetVideoPlayContract.View>(), NetVideoPlayContract.Presenter {

    /**
     * Starts empty, and initData fills only its id, so until changePlayVideo runs only the id is
     * meaningful.
     */
    private var videoDetails = ItemVideoDetailsBean()
    private var appId = ""
    private var appType = ""
    private var cateId = ""
    private var title = ""
    /** The progress handed in by the caller, used once for the first video. */
    private var startProgress = ""

    /**
     * Looked up again on every access rather than held.
     */
    private val courseModel get() = AllModelSingleton.getCourseModel()

    override fun initData(bundle: android.os.Bundle?) {
        val intent = mView.getIntent()
        // An extra wins, then the current course bank, then an empty string; appType follows the
        // same order.
        appId = intent.getStringExtra("app_id") ?: TiKuOnLineHelper.getCurrentAppId() ?: ""
        appType = intent.getStringExtra("app_type") ?: TiKuOnLineHelper.getCurrentAppType() ?: ""
        cateId = intent.getStringExtra("cate_id") ?: ""
        title = intent.getStringExtra("title") ?: ""
        startProgress = intent.getStringExtra("vod_progress") ?: ""
        videoDetails.id = intent.getStringExtra("vod_id") ?: ""
        mView.setMarqueeText(MobileUtils.getMobileDesc(UserUtils.getUserPhone()))
    }

    override fun getVideoDetails(): ItemVideoDetailsBean = videoDetails

    override fun getApp_id(): String = appId

    override fun getApp_type(): String = appType

    override fun changePlayVideo(bean: ItemVideoDetailsBean) {
        // The launch progress survives only for the launch video: with vod_id "A" and vod_progress
        // "90", playing "A" seeks to 90 s, while switching to "B" clears it so B resumes from the
        // database.
        if (bean.id != videoDetails.id) startProgress = ""
        videoDetails = bean
        mView.showVideoTitle(bean.title)
        if (bean.is_coll == "1") mView.setCollectStateYes() else mView.setCollectStateNo()
        addDispose(courseModel.addVideoPlayNum(bean.id, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {}))
        // A download is matched by aliyun_id, not by the video's id.
        val cache = SqLiteHelper.getCacheVideoBeanDao().queryBuilder()
            .where(CacheVideoBeanDao.Properties.Vod_id.eq(bean.aliyun_id)).list().firstOrNull()
        if (cache != null) {
            mView.downStateYes()
            // the download's folder, relative to the download root
            mView.playLocalVideo(cache.save_path?.let { File(it).relativeTo(File(AppTypeUtil.getVideoDownLoadPath())).path } ?: bean.aliyun_id)
            return
        }
        mView.downStateNo()
        // Play auth is requested only when no download exists; on failure the server's message is
        // shown as a toast.
        addDispose(courseModel.getPlayAuth(bean.aliyun_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.playVideoByVidSts(VidSts())
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun seekToHistoryPosition(duration: Int) {
        // The result is in milliseconds: startProgress "90" gives 90000, and text that is not a
        // number gives 0. Otherwise the saved progress for this video and user is used, or 0.
        val position = if (startProgress.isNotEmpty()) {
            (startProgress.toLongOrNull() ?: 0L) * 1000
        } else {
            progressDao().queryBuilder().where(
                VideoSpeedOfProgressBeanDao.Properties.Vod_id.eq(videoDetails.id),
                VideoSpeedOfProgressBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID())
            ).list().firstOrNull()?.progress ?: 0L
        }
        // Cleared so the launch progress is applied once only.
        startProgress = ""
        // A video watched to its end starts again from the beginning.
        if (position in 1 until duration) mView.seekToPosition(position.toInt())
    }

    override fun addSpeedProgressToDb(position: Int, duration: Int) {
        // No row is written before a video id is known.
        if (videoDetails.id.isEmpty()) return
        val dao = progressDao()
        // One row per video and user: it is reused if found, else created with both keys.
        val bean = dao.queryBuilder().where(
            VideoSpeedOfProgressBeanDao.Properties.Vod_id.eq(videoDetails.id),
            VideoSpeedOfProgressBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID())
        ).list().firstOrNull() ?: VideoSpeedOfProgressBean().apply {
            vod_id = videoDetails.id
            big_user_id = UserUtils.getBigUserID()
        }
        // Stored as the player reports it; the server gets it divided by 1000 with integer
        // division, e.g. 95500 is sent as "95".
        bean.progress = position.toLong()
        dao.insertOrReplace(bean)
        // The local save happens for every user; only a logged-in user also reports to the server.
        if (UserUtils.isOnlyLogin()) {
            addDispose(courseModel.addVideoSpeed(videoDetails.id, (position / 1000).toString(), appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {}))
        }
    }

    override fun doCollect() {
        if (!UserUtils.isLogin()) return
        addDispose(courseModel.videoColl(videoDetails.id, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The local flag flips only after the server call succeeds, with no server state
                // read back: "1" becomes "0", anything else becomes "1".
                videoDetails.is_coll = if (videoDetails.is_coll == "1") "0" else "1"
                if (videoDetails.is_coll == "1") mView.setCollectStateYes() else mView.setCollectStateNo()
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun goToNotes() {
        if (UserUtils.isLogin()) mView.showNoteListDialog(videoDetails.id)
    }

    override fun checkGoodsCanLevel() {
        if (!UserUtils.isOnlyLogin()) return
        addDispose(AllModelSingleton.getIiKuLineModel().checkGoodsCanLevel(appId, appType, ArouterParams.GoodsLevelType.COURSE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The ad shows with the amount, or an empty string when money is null.
                if (it?.is_level == "1") mView.showLevelTopAd(it.money ?: "")
            }, {}))
    }

    override fun addRecord(playType: String) {
        // Needs both a logged-in user and a current video.
        if (!UserUtils.isOnlyLogin() || videoDetails.id.isEmpty()) return
        val lastPlay = LastPlayBean().apply {
            // playType goes in as broad_id, and cate_title is the title from the launch extras.
            broad_id = playType
            media_type = "vod"
            media_id = videoDetails.id
            app_id = appId
            app_type = appType
            cate_id = cateId
            cate_title = title
        }
        addDispose(courseModel.addLastPlayHistory(GsonUtils.toJson(lastPlay), appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {}))
    }

    private fun progressDao(): VideoSpeedOfProgressBeanDao = SqLiteHelper.getTiKuOnlineDaoSession().videoSpeedOfProgressBeanDao
}
