package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LifecycleObserver
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.aliyunplayer.controller.VideoPlayerController
import com.lorlezo.aliyunplayer.widget.VideoPlayer
import com.lorlezo.lib_model.VideoGlobal
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.TiKuMediaBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.library.adapter.base.ext.bindList
import com.lorlezo.module_tiku_online.adapter.TiKuQuestionTagAdapter
import com.trello.rxlifecycle2.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ExplainLayout constructor(context: Context) : RelativeLayout(context), LifecycleObserver {

    private val compositeDisposable = CompositeDisposable()
    lateinit var tiku_player: VideoPlayer
    private var mController: VideoPlayerController? = null
    private var mVidAuth: VidAuth? = null
    private var mContext: Context? = context
    private var tagObservable = ObservableArrayList<TiKuQuestionTagBean>()
    private var tagAdapter: TiKuQuestionTagAdapter? = null
    private var isTagInit = false

    private var bean: QuestionBean? = null

    private var isPlayTopVideo = false
    private var questionCurrentMediaId: String? = null

    private var tagBeanList: List<TiKuQuestionTagBean> = ArrayList()
    private var bottomRightShow = true
    private var tabKey = ""
    private var tabType = ""
    private var sheetType = ""
    private var appId = ""
    private var appType = ""
    private var showTopLayout = true

    /**
     * Two paths. Top-video mode requests a play auth for the question's title video directly.
     * Otherwise the media info is fetched first, then its auth.
     */
    private fun getQuestionMedia() {
        bean?.let {
            if (isPlayTopVideo) {
                mController?.let { controller ->
                    val mapId = it.title_vod_url
                    // This branch runs only when isPlayTopVideo is true, so the speed option below
                    // is always turned off.
                    val playAuthObservable = AllModelSingleton.getCourseModel().getPlayAuth(mapId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    // mContext must implement LifecycleProvider, or this cast throws. Each request
                    // here is also bound to that lifecycle.
                    val disposable = playAuthObservable
                            .compose((mContext as LifecycleProvider<*>).bindToLifecycle())
                            .subscribe({ data ->
                                VideoGlobal.mPlayAuth = data.getPlayAuth()
                                // A fresh VidAuth replaces the previous one on every successful
                                // request.
                                mVidAuth = VidAuth()
                                mVidAuth?.let { mVidAuth ->
                                    mVidAuth.setVid(data.getVideoMeta().getVideoId())
                                    mVidAuth.setPlayAuth(data.getPlayAuth())
                                    mVidAuth.setRegion(VideoGlobal.mRegion)
                                    // The top video gets no free-preview limit.
                                    controller.setFreeDuration(0.0)
                                    controller.setShowSpeed(!isPlayTopVideo)
                                    // tiku_player is lateinit; without this guard, setUp before
                                    // assignment would throw.
                                    if (::tiku_player.isInitialized) {
                                        tiku_player.setUp(mVidAuth)
                                    }
                                }
                            }, { handleQuestionMediaPlayAuthError(it) })
                    compositeDisposable.add(disposable)
                }
            } else {
                // An id equal to "0" after checkNullOrEmptyReturn0 means there is nothing to
                // fetch, so only a toast is shown.
                if (questionCurrentMediaId.checkNullOrEmptyReturn0() == "0") {
                    ToastUtils.showShort("获取视频失败");
                } else {
                    val disposable = AllModelSingleton.getIiKuLineModel()
                            .getVideoInfo(it.app_id, it.questionTiType, it.tab_key, it.user_id, it.question_id, questionCurrentMediaId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose((mContext as LifecycleProvider<*>).bindToLifecycle())
                            .subscribe({ video ->
                                if (video == null || video.media_id.checkNullOrEmptyReturn0() == "0") {
                                    ToastUtils.showShort("视频不存在")
                                } else {
                                    // An empty aliyun_id counts as a missing video, the same as a
                                    // null result.
                                    if (video.aliyun_id != "") {
                                        getVidAuth(video.aliyun_id, video)
                                    } else {
                                        ToastUtils.showShort("视频不存在")
                                    }
                                }
                            }) {
                                // On failure, if the player is attached inside rl_player, the
                                // cover and play views come back and the player is detached.
                                if (::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE) {
                                    if (rl_player.indexOfChild(tiku_player) != -1) {
                                        iv_video.visible()
                                        tv_play.visible()
                                        iv_video_cover.visible()
                                        tv_play_des.visible()
                                        rl_player.removeView(tiku_player)
                                    }
                                }
                                ToastUtils.showShort(WebManager.setThrowable(it))
                            }
                    compositeDisposable.add(disposable)
                }
            }
        }
    }

    /**
     * Fetches the play auth for an aliyun id, stores it on the media bean, then hands the bean to
     * showVideoMessage.
     */
    private fun getVidAuth(videoId: String, tiKuMediaBean: TiKuMediaBean) {
        val playAuthObservable = AllModelSingleton.getCourseModel().getPlayAuth(videoId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val disposable = playAuthObservable.compose((mContext as LifecycleProvider<*>).bindToLifecycle()).subscribe({ data ->
            VideoGlobal.mPlayAuth = data.getPlayAuth()
            mVidAuth = VidAuth()
            mVidAuth?.let {
                it.setVid(data.videoMeta.videoId)
                it.setPlayAuth(data.playAuth)
                it.setRegion(VideoGlobal.mRegion)
                // The auth is kept on the bean so setUp and the unlock flow work from the same
                // object.
                tiKuMediaBean.vid_auth = mVidAuth
                showVideoMessage(tiKuMediaBean)
            }
        }, { handleVidAuthError(it) })
        compositeDisposable.add(disposable)
    }

    fun showVideoMessage(video: TiKuMediaBean) {
        mController?.run {
            // Scales the duration by 1000, e.g. "12.5" gives 12500. A non-numeric duration throws
            // here.
            setLength((video.duration.toDouble() * 1000L).toLong())
            if (video.is_unlock() == "0") {
                val time = video.free_duration.toDouble()
                // A locked video never sends 0.0, the value the unlocked branch uses. A zero or
                // negative free time is raised to 0.01.
                if (time <= 0.0) {
                    setFreeDuration(0.01)
                } else {
                    setFreeDuration(time)
                }
            } else {
                setFreeDuration(0.0)
            }
            setShowSpeed(!isPlayTopVideo)
            if (::tiku_player.isInitialized) {
                tiku_player.setUp(video.vid_auth)
            }
            setOnOpenNewClicklistener {
                // Before the unlock dialog opens, the attached player is swapped back for its
                // cover views.
                if (::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE) {
                    if (rl_player.indexOfChild(tiku_player) != -1) {
                        iv_video.visible()
                        tv_play.visible()
                        iv_video_cover.visible()
                        tv_play_des.visible()
                        rl_player.removeView(tiku_player)
                    }
                }
                UnlockHelper(mContext).unlockQuestionMedia(video, appId, appType, tabKey).listener(
                        object : UnlockHelper.Callback {
                            override fun onSuccess(any: Any) {
                                // The unlock request is sent only after the dialog reports
                                // success.
                                unlockQuestionMedia(video)
                            }
                        }).showUnlock()
            }
        }
    }

    internal fun unlockQuestionMedia(video: TiKuMediaBean) {
        val disposable = AllModelSingleton.getIiKuLineModel()
                .unlockQuestionMedia(video.id, video.unlock_type, tabKey, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mContext as LifecycleProvider<*>).bindToLifecycle())
                .subscribe({ handleUnlockSuccess(it) }) { ToastUtils.showShort(WebManager.setThrowable(it)) }
        compositeDisposable.add(disposable)
    }

    private fun initTagLayout(bean: QuestionBean) {
        // Tab type "3" hides the tag section and makes no request.
        if ("3" == tabType) {
            layout_ti_qian.visibility = View.GONE
            return
        }
        // The lifecycle cast below needs a LifecycleProvider, so any other context returns early.
        if (mContext == null || mContext !is LifecycleProvider<*>) {
            return
        }
        tagAdapter?.setNewInstance(tagObservable)
        tagObservable.bindList(tagAdapter)
        // Hidden while loading. Both success and error make it visible again.
        ll_tag_list_con.visibility = View.GONE
        var observable: Observable<List<TiKuQuestionTagBean>>? = null
        // Tab types "100" and "8" use the sheet tag endpoint, keyed by sheetType instead of
        // tab_key.
        if (bean.tab_type == "100" || bean.tab_type == "8") {
            observable =
                    AllModelSingleton.getIiKuLineModel().getSheetDetailTag(bean.app_id, bean.questionTiType, bean.user_id, bean.question_id, sheetType)
        } else {
            observable =
                    AllModelSingleton.getIiKuLineModel().getDetailTag(bean.app_id, bean.questionTiType, bean.tab_key, bean.user_id, bean.question_id)
        }
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        val disposable = observable.compose((mContext as LifecycleProvider<*>).bindToLifecycle()).subscribe({ tagList ->
            ll_tag_list_con.visibility = View.VISIBLE
            // tagBeanList holds the full list; only the filtered tags go to the adapter.
            tagBeanList = tagList
            val showList = getShowList(tagList)
            if (showList.isNotEmpty()) {
                layout_ti_qian.visibility = View.VISIBLE
                tv_ti_q.visibility = View.GONE
                recyclerView_ti_q.visibility = View.VISIBLE
                layout_ti_qian.visibility = View.VISIBLE
                // Clear before addAll so repeated loads replace the tags instead of appending.
                tagObservable.clear()
                tagObservable.addAll(showList)
                isTagInit = true
            } else {
                // With no tag above the threshold, the empty-state text shows in place of the
                // list.
                tv_ti_q.visibility = View.VISIBLE
                recyclerView_ti_q.visibility = View.GONE
                layout_ti_qian.visibility = View.VISIBLE
            }

        }) {
            it.printStackTrace()
            ll_tag_list_con.visibility = View.VISIBLE
        }
        compositeDisposable.add(disposable)
    }

    /**
     * Same display logic for an already-loaded list, also gated on showTopLayout, with no request.
     */
    private fun initTagLayout(list: List<TiKuQuestionTagBean>) {
        if ("3" != tabType && showTopLayout) {
            tagAdapter?.setNewInstance(tagObservable)
            tagObservable.bindList(tagAdapter)
            ll_tag_list_con.visibility = View.GONE
            ll_tag_list_con.visibility = View.VISIBLE
            tagBeanList = list
            val showList = getShowList(list)
            if (showList.isNotEmpty()) {
                layout_ti_qian.visibility = View.VISIBLE
                tv_ti_q.visibility = View.GONE
                recyclerView_ti_q.visibility = View.VISIBLE
                layout_ti_qian.visibility = View.VISIBLE
                tagObservable.clear()
                tagObservable.addAll(showList)
                isTagInit = true
            } else {
                tv_ti_q.visibility = View.VISIBLE
                recyclerView_ti_q.visibility = View.GONE
                layout_ti_qian.visibility = View.VISIBLE
            }
        } else {
            layout_ti_qian.visibility = View.GONE
        }
    }

    // Keeps only the tags whose number is greater than 2
    private fun getShowList(list: List<TiKuQuestionTagBean>?): List<TiKuQuestionTagBean> {
        // A null or empty input gives an empty list.
        val showList: MutableList<TiKuQuestionTagBean> = mutableListOf()
        if (list == null) {
            return showList
        }
        try {
            if (list.isNotEmpty()) {
                for (tag in list) {
                    if (!StringUtils.isTrimEmpty(tag.number)) {
                        // A non-numeric number throws, which ends the loop. Tags kept before it
                        // are still returned, e.g. "5", "x", "7" yields only "5".
                        val num = Integer.valueOf(tag.number)
                        if (num > 2) {
                            showList.add(tag)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return showList
    }

    private fun initRealAnswer(bean: QuestionBean) {
        // An empty answer or bottomRightShow false hides both the answer and the dispute sections.
        if (TextUtils.isEmpty(bean.answer) || !bottomRightShow) {
            layout_answer.visibility = View.GONE
            layout_dispute.gone()
        } else {
            layout_answer.visibility = View.VISIBLE
            changeUserAnswerLayout()
            if (bean.dispute_content.checkNotEmpty()) {
                layout_dispute.visible()
                tv_dispute.setText(bean.dispute_content)
            } else {
                layout_dispute.gone()
            }
        }
    }
}
