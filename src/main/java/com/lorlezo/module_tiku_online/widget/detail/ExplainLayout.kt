package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.source.VidAuth
import com.lorlezo.aliyunplayer.controller.VideoPlayerController
import com.lorlezo.aliyunplayer.widget.VideoPlayer
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.QuestionImgBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.layout.XUIRelativeLayout
import com.lorlezo.lib_model.widget.text_select.SelectTextView
import com.lorlezo.module_tiku_online.adapter.TiKuQuestionTagAdapter
import com.makeramen.roundedimageview.RoundedImageView
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat
import java.util.HashMap

/**
 * Implements LifecycleObserver, which only receives lifecycle events once it is registered with a
 * Lifecycle through addObserver.
 */
class ExplainLayout : RelativeLayout, LifecycleObserver{
    var mContext: Context? = null
    /**
     * Groups Rx subscriptions so they can be disposed together. After dispose(), anything added is
     * disposed at once instead of kept.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Always prints two decimals, for example 7 becomes "7.00" and 2.346 becomes "2.35".
     */
    private val df = DecimalFormat("0.00")
    /**
     * ObservableArrayList notifies its registered callbacks on every add, remove or set, unlike
     * the plain lists beside it.
     */
    var tagObservable = ObservableArrayList<TiKuQuestionTagBean>()
    var tagBeanList: MutableList<TiKuQuestionTagBean> = mutableListOf()
    var tag_enable = true
    private val questionImgBeanHashMap = HashMap<String, QuestionImgBean>()
    private var isInit = false
    private var bean: QuestionBean? = null
    private var bottomRightShow = true
    private var tabKey = ""
    private var tabType = ""
    private var sheetType = ""
    private var sheetID = ""
    private var appId = ""
    private var appType = ""
    private val QImgMaps = HashMap<Int, Bitmap>()
    private var tagAdapter: TiKuQuestionTagAdapter? = null
    private var isTagInit = false
    private var tagList: MutableList<TiKuQuestionTagBean> = mutableListOf()
    private var mVidAuth: VidAuth? = null
    private var onExplainVideoPlayListener: ((player: VideoPlayer) -> Unit)? = null
    private var showTopLayout = true
    private var editMyEnterAnswer: (() -> Unit)? = null
    private var addExplainNoteListener: ((textContent: String) -> Unit)? = null

    private var isHavePictureIcon = false

    private var isPlayTopVideo = false

    private var questionMediaIndex = 0

    private var position = 0

    private var questionCurrentMediaId: String? = null
    private var mController: VideoPlayerController? = null

    /**
     * Each lateinit view must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var xll_player_tab: LinearLayout
    lateinit var ll_player_layout: LinearLayout
    lateinit var rl_player_tab_top: RelativeLayout
    lateinit var ll_explain: LinearLayout
    lateinit var tv_explain_name: TextView
    lateinit var tv_true_name: TextView
    lateinit var tv_syllabus_name: TextView
    lateinit var tv_explain: SelectTextView
    lateinit var layout_syllabus: LinearLayout
    lateinit var tv_question_syllabus: TextView
    lateinit var tv_explain_line: TextView
    lateinit var layout_answer: LinearLayout
    lateinit var tv_answer: TextView
    lateinit var tv_answer_name: TextView
    lateinit var rl_player: XUIRelativeLayout
    lateinit var iv_video: RoundedImageView
    lateinit var iv_star_1: ImageView
    lateinit var iv_star_2: ImageView
    lateinit var iv_star_3: ImageView
    lateinit var iv_star_4: ImageView
    lateinit var iv_star_5: ImageView
    lateinit var tv_count: TextView
    lateinit var tv_count_name: TextView
    lateinit var layout_count: LinearLayout
    lateinit var flowLayout_true: TagFlowLayout
    lateinit var layout_source: LinearLayout
    lateinit var tv_source: TextView
    lateinit var tv_source_name: TextView
    lateinit var layout_dispute: LinearLayout
    lateinit var tv_dispute: TextView
    lateinit var tv_dispute_left: TextView
    lateinit var t_ti_qian: TextView
    lateinit var layout_ti_qian: LinearLayout
    lateinit var ll_real_tab: LinearLayout
    lateinit var tv_play: TextView
    lateinit var rl_bottom_details: RelativeLayout
    lateinit var tv_restore_name: TextView
    lateinit var tv_recovery_name: TextView
    lateinit var tv_start_name: TextView
    lateinit var tv_j_c: RoundButton
    lateinit var rb_j_c_recovery: RoundButton
    lateinit var rb_j_c_restore: RoundButton
    lateinit var tv_start_j_c: RoundButton
    lateinit var rb_j_c_explain: RoundButton
    lateinit var tv_recovery: SelectTextView
    lateinit var tv_restore: SelectTextView
    lateinit var tv_restore_line: TextView
    lateinit var tv_recovery_line: TextView
    lateinit var tv_play_des: TextView
    lateinit var ll_top_recovery: LinearLayout
    lateinit var ll_top_restore: LinearLayout
    lateinit var ll_top_explain: LinearLayout
    lateinit var tv_top_explain: SelectTextView
    lateinit var tv_top_explain_line: TextView
    lateinit var tv_top_split_line: TextView
    lateinit var ll_e_enter_answer: LinearLayout
    lateinit var tv_e_enter_answer: SelectTextView
    lateinit var tv_e_enter_answer_line: TextView
    lateinit var rb_e_enter_answer: RoundButton
    lateinit var iv_e_enter_answer: ImageView
    lateinit var iv_video_cover: RoundedImageView
    lateinit var tiku_player: VideoPlayer
    lateinit var ll_tag_list_con: LinearLayout
    lateinit var recyclerView_ti_q: RecyclerView
    lateinit var tv_ti_q: TextView
    lateinit var tv_question_time: TextView
    lateinit var starLayout: View

    /**
     * Each constructor stores the context before calling initView, so initView can already read
     * mContext. The field initializer to null runs before the constructor body, so this assignment
     * is the one that remains.
     */
    constructor(context: Context) : super(context) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initView()
    }

    /**
     * This is the only constructor that accepts a null context, so mContext can stay null when it
     * is used.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr) {
        mContext = context
        initView()
    }



}
