package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import com.blankj.utilcode.util.SpanUtils
import com.lorlezo.aliyunplayer.controller.VideoPlayerController
import com.lorlezo.aliyunplayer.widget.VideoPlayer
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionMedia
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuQuestionTagAdapter
import com.wind.me.xskinloader.SkinManager
import org.greenrobot.eventbus.EventBus

class ExplainLayout(context: Context) : RelativeLayout(context), LifecycleObserver{


    lateinit var tiku_player: VideoPlayer

    lateinit var tv_answer_name: TextView
    private var appId = ""
    private var appType = ""
    var mContext: Context? = null
    private var questionCurrentMediaId: String? = null
    private var questionMediaIndex = 0
    var mController: VideoPlayerController? =null
    var bean: QuestionBean? = null
    private var isPlayTopVideo = false



    /**
     * 初始化视频选项卡
     */
    private fun initPlayerTab(player_layout:ViewGroup,data: MutableList<OnlineQuestionMedia>){
        // Tabs are built only once. If the layout already has children, nothing is rebuilt, so a
        // later media list is ignored here.
        if(player_layout.childCount <=0){
            for ((index, media) in data.withIndex()) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_question_player_tab, null)
                // Weight 1 with WRAP_CONTENT splits the leftover width evenly among the tabs.
                val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1f)
                val iv_label = view.findViewById<ImageView>(R.id.iv_label)
                val tab_name = view.findViewById<TextView>(R.id.tv_name)
                if(media.label_img.checkNotEmpty()){
                    GlideApp.with(iv_label)
                            .load(media.label_img)
                            .into(iv_label)
                    iv_label.visible()
                }else{
                    iv_label.gone()
                }

                // The first tab is selected by default, resetting the index and media id to it.
                if(index == 0){
                    questionCurrentMediaId = media.media_id
                    questionMediaIndex = 0
                    tab_name.background = SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_left)
                }
                tab_name.text = media.title
                //点击选项卡
                tab_name.clickWithTrigger {
                    // Clicking the tab that is already selected does nothing.
                    if (this.questionMediaIndex != index) {
                        this.questionCurrentMediaId = media.media_id
                        this.questionMediaIndex = index
                        val tabChildCount = player_layout.childCount
                        for (i in 0 until tabChildCount) {
                            val itemView = player_layout.getChildAt(i)
                            val tabView = itemView.findViewById(R.id.tv_name) as TextView
                            // Only the selected tab gets a background, picked by position: first
                            // is left, last is right, others are center. With a single tab, index
                            // 0 gets the left one.
                            if (i == index) {
                                if (i == 0) {
                                    tabView.background = SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_left)
                                } else if (i < player_layout.childCount - 1) {
                                    tabView.background = SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_center)
                                } else {
                                    tabView.background = SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_right)
                                }
                            } else {
                                tabView.background = null
                            }
                        }

                        GlideApp.with(tab_name)
                                .load(media.media_img)
                                .apply(GlideHelp.caseVideoDefault())
                                .into(iv_video)
                        iv_video.visible()
                        tv_play.visible()
                        iv_video_cover.visible()
                        tv_play_des.visible()
                        tv_play_des.text = media.explain
                        // The isInitialized check comes first because reading an uninitialized
                        // lateinit property throws. The player is taken out of rl_player only when
                        // it is attached there, so the newly chosen tab shows its cover instead of
                        // the old video.
                        if (this::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE && rl_player.indexOfChild(tiku_player) != -1) {
                            rl_player.removeView(tiku_player)
                        }
                    }
                }
                player_layout.addView(view,params)
            }
        }
    }

    private fun playVideo(player_layout:ViewGroup){
        EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
        // The player is created once and reused on later plays, and only when a controller is set.
        if(!this::tiku_player.isInitialized){
            mController?.let {
                tiku_player = VideoPlayer(mContext)
                tiku_player.setController(it)
            }
        }
        (tiku_player.parent as ViewGroup?)?.removeView(tiku_player)
        player_layout.addView(tiku_player)
        // The previous playback is released before the loading tip shows and the current media is
        // requested.
        tiku_player.release()
        mController?.showLoadingTipView()
        getQuestionMedia()
    }


    private var tabKey = ""
    private var editMyEnterAnswer:(()->Unit)? = null
    private var addExplainNoteListener:((String)->Unit)? = null
    private var onExplainVideoPlayListener: ((VideoPlayer)->Unit)? = null
    private var tagAdapter: TiKuQuestionTagAdapter? = null

    private fun setListener() {
        tagAdapter?.setOnItemClickListener { _, _, _ ->
            bean?.let {
                showAddTagDialog(it)
            }
        }
        tv_ti_q.setOnClickListener {
            bean?.let {
                showAddTagDialog(it)
            }
        }
        //顶部视频点击
        iv_video.clickWithTrigger {
            this.isPlayTopVideo = false
            // The stored index may exceed the media list, and a null list counts as size 0, so the
            // cover is set only when the index is in range.
            if ((bean?.media?.size ?: 0) > questionMediaIndex) {
                mController?.setImage(bean?.media?.get(questionMediaIndex)?.media_img)
            }
            iv_video.gone()
            tv_play.gone()
            iv_video_cover.gone()
            // The listener gets the player only once it exists, so it is not called on the first
            // play.
            if (this::tiku_player.isInitialized) {
                onExplainVideoPlayListener?.invoke(tiku_player)
            }
            playVideo(rl_player)
        }
        tv_j_c.clickWithTrigger {
            ARouterUtils.goToErrorCListActivity(bean?.question_id ?: "", getSheetId(), tabKey, ArouterParams.jcType.QUESTION, bean?.correction_count, appId, appType,mContext ?:context)
        }
        tv_start_j_c.clickWithTrigger {
            // Both entries share one route by delegating to the other view's click.
            tv_j_c.performClick()
        }
        rb_j_c_recovery.clickWithTrigger {
            ARouterUtils.goToErrorCListActivity(bean?.question_id ?: "", getSheetId(), tabKey, ArouterParams.jcType.RESTORE, bean?.correction_count, appId, appType,mContext ?:context)
        }
        rb_j_c_restore.clickWithTrigger {
            rb_j_c_recovery.performClick()
        }
        rb_j_c_explain.clickWithTrigger {
            ARouterUtils.goToErrorCListActivity(bean?.question_id ?: "", getSheetId(), tabKey, ArouterParams.jcType.ANALYSIS, bean?.correction_count, appId, appType,mContext ?:context)
        }
        rb_e_enter_answer.clickWithTrigger {
            editMyEnterAnswer?.invoke()
        }
    }

    fun changeUserAnswerLayout() {
        // Both ASCII and full-width commas are stripped for display, so "A,B" shows as "AB". The
        // colour compares the unstripped strings, and a null user answer shows empty in red.
        if (bean?.answer.checkNotEmpty()) {
            bean?.answer?.let { answer ->
                tv_answer_name.text = SpanUtils().append("正确答案 ").append(" " + answer.replace(",", "").replace("，", ""))
                        .setForegroundColor(SkinManager.get().getColor(R.color.green_2BC895))
                        .append("，你的答案 ").append(bean?.user_answer?.replace(",", "")?.replace("，", "") ?: "")
                        .setForegroundColor(if (answer == bean?.user_answer) SkinManager.get().getColor(R.color.green_2BC895) else SkinManager.get().getColor(R.color.red_FF6364))
                        .create()
            }
        }
    }

    fun showAddExplainNote(content: String) {
        addExplainNoteListener?.invoke(content)
    }
}
