package com.lorlezo.module_tiku_online.fragment.detail

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.help.CommentDialogHelper
import com.lorlezo.lib_model.help.HomeTaskManager
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.layout.XUIRelativeLayout
import com.lorlezo.module_tiku_online.adapter.TiKuDetailFragmentAdapter
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.presenter.TiKuDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.lorlezo.module_tiku_online.widget.detail.DraftPopupWindow
import com.lorlezo.module_tiku_online.widget.detail.SystemSettingPopupWindow2
import io.reactivex.disposables.Disposable

class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(), TiKuDetailContract.View {
    var is_from_tc: Boolean = false
    private val TYPE_COMMIT = 1
    private val TYPE_AUTO = 2
    private var TYPE_BACK = 0
    private var isCommentOutSize: Boolean = false
    private var isDragPage: Boolean = false
    private var is_from_daily = false
    private var is_from_jc = false
    private var is_from_random = false
    private val tkTaskManager: HomeTaskManager by lazy {
        // Built on first use, not at construction, because mActivity is not yet available when the
        // field initializers run.
        HomeTaskManager(mActivity)
    }
    private val commentDialogHelper: CommentDialogHelper by lazy {
        // The cast is checked only on first access, so a host activity that is not an
        // AppCompatActivity throws ClassCastException then, not when the fragment is created.
        CommentDialogHelper(mActivity as AppCompatActivity)
    }
    private val collUtils: CollAnimationUtil by lazy {
        // Lazy like the helpers above, so mActivity must already be set when this is first read.
        CollAnimationUtil(mActivity as AppCompatActivity)
    }

    private var random_time = 0L
    private var random_again = false
    private var random_title = ""
    private var sheet_random_type = ""
    var child_title = ""
    var tab_type = ""
    var tab_key = ""
    var sheet_type_id = ""
    var exam_tips = ""
    var sheet_id = ""
    var chapter_id = ""
    /**
     * Milliseconds: 1000L * 60 * 60 = 3,600,000, one hour; the L makes the product a Long.
     */
    var total_time = 1000L * 60 * 60
    var left_time = 0L
    var limit_time = 0L
    /**
     * Same one-hour default in milliseconds as total_time.
     */
    var year_all_time = 1000L * 60 * 60
    var limit_time_tips = ""
    var is_allow_pause = true
    var app_id = ""
    var app_type = ""
    var user_id = ""
    var chapter_level: String? = null
    var book_id: String? = null
    var exam_score = 0.0
    var sheet_style = "1"
    var is_child_question = false
    private var showStatisticsBtn = true

    var vod_class_id = ""
    var chapter_parent_id: String? = null
    var exam_type: String? = null
    var sheet_category: String? = null
    var wrong_type: String? = null
    var vod_id = ""
    var title: String? = null
    private var drawingPop: DraftPopupWindow? = null
    private var mAdapter: TiKuDetailFragmentAdapter? = null
    private var systemSettingPopupWindow: SystemSettingPopupWindow2? = null
    var scrollPosition = 0
    private var isTestSeeModel = false
    private var isPause = false
    private var isAddCutQGuide = false
    private var isNextChapter = false
    /**
     * -1 lies outside every valid index.
     */
    private var selectIndex = -1
    private var isBackClick = false
    private var countDownDisposable: Disposable? = null
    private var isHaveRedo = false
    var haveAnswerModel = false

    /**
     * Reading any of these lateinit views before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layout_write_comment: XUIRelativeLayout
    lateinit var tv_comment_w: TextView
    lateinit var tv_comment_my: TextView
    lateinit var iv_comment_w: ImageView
    lateinit var rb_bottom_comment_num: RoundButton
    lateinit var rl_bottom_comment_all: RelativeLayout
    lateinit var iv_comment: ImageView
    lateinit var ll_comment: LinearLayout

    lateinit var ll_del: LinearLayout
    lateinit var iv_del: ImageView
    lateinit var iv_s_c: ImageView
    lateinit var ll_s_c: LinearLayout
    lateinit var iv_s_c_e: ImageView
    lateinit var ll_s_c_e: LinearLayout
    lateinit var ll_b_j: LinearLayout
    lateinit var iv_b_j: ImageView
    lateinit var ll_card: LinearLayout
    lateinit var iv_card: ImageView
    lateinit var ll_find_answer: LinearLayout
    lateinit var iv_find_answer: ImageView
    lateinit var btn_commit_paper: Button
    lateinit var commit_paper: Button
    internal lateinit var viewModel: TiKuQuestionDetailViewModel
    /**
     * Created eagerly with the fragment, unlike the lazy helpers, so it exists before any view is
     * bound.
     */
    internal var mPresenter: TiKuDetailPresenter = TiKuDetailPresenter()

}
