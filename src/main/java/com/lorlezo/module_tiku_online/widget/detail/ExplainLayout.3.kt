package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleObserver
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuQuestionTagAdapter
import com.trello.rxlifecycle2.components.support.RxFragment

class ExplainLayout @JvmOverloads constructor(
        private var mContext: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(mContext, attrs, defStyle), LifecycleObserver {

    private var tagAdapter: TiKuQuestionTagAdapter? = null

    /**
     * Property initializers and init blocks run in source order, so tagAdapter must stay declared
     * above this block. Moved below it, its "= null" initializer would run after initView and wipe
     * out the adapter created there.
     */
    init {
        initView()
    }


    private fun initView() {
        val view = View.inflate(mContext, R.layout.layout_tiku_online_detail_explain, null)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        starLayout = view.findViewById(R.id.layout_star)
        // Star rows and the name and tv_start_j_c labels are looked up inside starLayout only, so
        // those ids resolve within that subtree even if they also appear elsewhere in the layout.
        iv_star_1 = starLayout.findViewById(R.id.iv_star_1)
        iv_star_2 = starLayout.findViewById(R.id.iv_star_2)
        iv_star_3 = starLayout.findViewById(R.id.iv_star_3)
        iv_star_4 = starLayout.findViewById(R.id.iv_star_4)
        iv_star_5 = starLayout.findViewById(R.id.iv_star_5)
        tv_start_name = starLayout.findViewById(R.id.tv_name)
        tv_top_split_line = view.findViewById(R.id.tv_top_split_line)
        layout_count = view.findViewById(R.id.layout_count)
        tv_count_name = view.findViewById(R.id.tv_count_name)
        tv_count = view.findViewById(R.id.tv_count)
        layout_ti_qian = view.findViewById(R.id.layout_ti_qian)
        t_ti_qian = view.findViewById(R.id.ti_q_name)
        recyclerView_ti_q = view.findViewById(R.id.recyclerView_ti_q)
        tv_ti_q = view.findViewById(R.id.tv_ti_q)
        ll_tag_list_con = view.findViewById(R.id.ll_tag_list_con)
        tagAdapter = TiKuQuestionTagAdapter()
        // The !! cannot fail because tagAdapter was assigned on the line above. The tag list
        // scrolls horizontally.
        recyclerView_ti_q.linearHor().adapter(tagAdapter!!)
        ll_real_tab = view.findViewById(R.id.ll_real_tab)
        tv_true_name = view.findViewById(R.id.tv_true_name)
        flowLayout_true = view.findViewById(R.id.flowLayout_true)
        ll_player_layout = view.findViewById(R.id.ll_player_layout)
        xll_player_tab = view.findViewById(R.id.xll_player_tab)
        rl_player_tab_top = view.findViewById(R.id.rl_player_tab_top)
        rl_player = view.findViewById(R.id.rl_player)
        iv_video = view.findViewById(R.id.iv_video)
        tv_play = view.findViewById(R.id.tv_play)
        iv_video_cover = view.findViewById(R.id.iv_video_cover)
        tv_play_des = view.findViewById(R.id.tv_play_des)
        rl_bottom_details = view.findViewById(R.id.rl_bottom_details)
        layout_answer = view.findViewById(R.id.layout_answer)
        tv_answer_name = view.findViewById(R.id.tv_answer_name)
        tv_answer = view.findViewById(R.id.tv_answer)
        layout_dispute = view.findViewById(R.id.layout_dispute)
        tv_dispute = view.findViewById(R.id.tv_dispute)
        tv_dispute_left = view.findViewById(R.id.tv_dispute_left)
        tv_j_c = view.findViewById(R.id.tv_j_c)
        tv_start_j_c = starLayout.findViewById(R.id.tv_start_j_c)
        rb_j_c_recovery = view.findViewById(R.id.rb_j_c_recovery)
        rb_j_c_restore = view.findViewById(R.id.rb_j_c_restore)
        rb_j_c_explain = view.findViewById(R.id.rb_j_c_explain)
        layout_syllabus = view.findViewById(R.id.layout_syllabus)
        tv_syllabus_name = view.findViewById(R.id.tv_syllabus_name)
        tv_question_syllabus = view.findViewById(R.id.tv_question_syllabus)
        layout_source = view.findViewById(R.id.layout_source)
        tv_source = view.findViewById(R.id.tv_source)
        tv_source_name = view.findViewById(R.id.tv_source_name)
        ll_top_recovery = view.findViewById(R.id.ll_top_recovery)
        tv_recovery_name = view.findViewById(R.id.tv_recovery_name)
        tv_recovery_line = view.findViewById(R.id.tv_recovery_line)
        tv_recovery = view.findViewById(R.id.tv_recovery)
        ll_top_restore = view.findViewById(R.id.ll_top_restore)
        tv_restore_name = view.findViewById(R.id.tv_restore_name)
        tv_restore_line = view.findViewById(R.id.tv_restore_line)
        tv_restore = view.findViewById(R.id.tv_restore)
        ll_explain = view.findViewById(R.id.ll_explain)
        tv_explain_name = view.findViewById(R.id.tv_explain_name)
        tv_explain_line = view.findViewById(R.id.tv_explain_line)
        tv_explain = view.findViewById(R.id.tv_explain)
        ll_top_explain = view.findViewById(R.id.ll_top_explain)
        tv_top_explain_line = view.findViewById(R.id.tv_top_explain_line)
        tv_top_explain = view.findViewById(R.id.tv_top_explain)
        ll_e_enter_answer = view.findViewById(R.id.ll_e_enter_answer)
        tv_e_enter_answer_line = view.findViewById(R.id.tv_e_enter_answer_line)
        tv_e_enter_answer = view.findViewById(R.id.tv_e_enter_answer)
        iv_e_enter_answer = view.findViewById(R.id.iv_e_enter_answer)
        rb_e_enter_answer = view.findViewById(R.id.rb_e_enter_answer)
        tv_question_time = view.findViewById(R.id.tv_question_time)
        // Runs only after every view field above has been assigned.
        setListener()
        // The inflated tree is attached last, once all references and listeners are in place.
        addView(view)
    }

    /**
     * Registers this view as an observer of the fragment's lifecycle. Nothing is registered when
     * context is null.
     */
    fun lifecycleAdd(fragment: RxFragment) {
        if (context != null) {
            fragment.lifecycle.addObserver(this)
        }
    }

}
