package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import com.lorlezo.aliyunplayer.controller.VideoPlayerController
import com.lorlezo.aliyunplayer.widget.VideoPlayer
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.text_select.SelectTextView
import com.lorlezo.module_tiku_online.adapter.TiKuQuestionTagAdapter

/**
 * Layout with the explain, recovery, restore, syllabus and source sections of a question.
 */
class ExplainLayout : RelativeLayout, LifecycleObserver {

    /**
     * Every lateinit view below must be assigned before first use; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ll_e_enter_answer: LinearLayout
    lateinit var tv_e_enter_answer: SelectTextView
    lateinit var rb_e_enter_answer: RoundButton
    lateinit var iv_e_enter_answer: ImageView
    lateinit var tv_e_enter_answer_line: TextView
    lateinit var tv_start_j_c: RoundButton
    lateinit var tv_j_c: RoundButton
    lateinit var rb_j_c_restore: RoundButton
    lateinit var rb_j_c_explain: RoundButton
    lateinit var rb_j_c_recovery: RoundButton
    lateinit var ll_top_restore: LinearLayout
    lateinit var tv_restore_name: TextView
    lateinit var tv_restore: SelectTextView
    lateinit var tv_restore_line: TextView
    lateinit var ll_explain: LinearLayout
    lateinit var tv_explain_name: TextView
    lateinit var tv_explain: SelectTextView
    lateinit var tv_explain_line: TextView
    lateinit var ll_top_recovery: LinearLayout
    lateinit var tv_recovery_name: TextView
    lateinit var tv_recovery: SelectTextView
    lateinit var tv_recovery_line: TextView
    lateinit var tv_source_name: TextView
    lateinit var tv_source: TextView
    lateinit var layout_syllabus: LinearLayout
    lateinit var tv_syllabus_name: TextView
    lateinit var tv_question_syllabus: TextView
    lateinit var layout_source: LinearLayout

    lateinit var tv_dispute_left: TextView
    lateinit var tv_question_time: TextView

    /**
     * Both flags start false.
     */
    var isInit = false
    var isTagInit = false
    var bean: QuestionBean? = null
    var position = 0

    lateinit var ll_top_explain: LinearLayout
    lateinit var tv_top_explain: SelectTextView
    lateinit var tv_top_explain_line: TextView

    var mController : VideoPlayerController? = null

    var tagAdapter: TiKuQuestionTagAdapter? = null

    /**
     * Replaces any previously set listener; passing null removes it.
     */
    fun setExplainVideoPlayListener(lis: ((VideoPlayer) -> Unit)?) {
        onExplainVideoPlayListener = lis
    }

    /**
     * Null until setExplainVideoPlayListener is called with a listener, and null again after it is
     * called with null.
     */
    private var onExplainVideoPlayListener : ((VideoPlayer)->Unit) ? =null

    constructor(context: Context) : this(context, null, 0)

    /**
     * The layout inflater calls this two-argument form when the view is declared in XML; both
     * constructors pass 0 as the last argument to the three-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

}
