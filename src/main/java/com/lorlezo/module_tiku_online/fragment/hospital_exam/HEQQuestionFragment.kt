/*
 * Each page reads its question from the activity-scoped HEQlViewModel by its position argument, so
 * all pages share the lists that the host fragment loaded. The case material is looked up by the
 * question's materials_id. Option taps go to OptionSelectAdapter.choose together with the question
 * type. The view model's change value rescales the title, the material and the options together.
 */
package com.lorlezo.module_tiku_online.fragment.hospital_exam

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.OptionSelectAdapter
import com.lorlezo.module_tiku_online.viewmodel.HEQlViewModel

/**
 * One question of the daily practice / hospital exam: its case material (when it has one), number,
 * title and options. Choices stay on the options (isSelect) until the paper is handed in.
 */
class HEQQuestionFragment : BaseHEQMaterialFragment() {

    private var question: QuestionBean? = null
    private val optionAdapter = OptionSelectAdapter()

    override fun initLayoutId(): Int = R.layout.fragment_heq_question

    override fun initView() {
        val vm = ViewModelProvider(mActivity as ViewModelStoreOwner).get(HEQlViewModel::class.java)
        // getOrNull leaves question null for a position past the list; the page then shows only a
        // number taken from the position, an empty title and no options.
        question = vm.list.getOrNull(getPosition())
        val material = vm.getMaterial(question?.materials_id)
        val tvCailiao = mView.findViewById<TextView>(R.id.tv_cailiao)
        tvCailiao.text = material?.title ?: ""
        // Hiding the material view also affects the draft pad. The base class only returns
        // sv_cailiao while it is VISIBLE, so a question without material reports 0 heights and
        // ignores material scrolling.
        mView.findViewById<NestedScrollView>(R.id.sv_cailiao).visibility = if (material == null) View.GONE else View.VISIBLE
        val title = mView.findViewById<TextView>(R.id.tv_question_title)
        // s_num wins when present; otherwise the 0-based position plus 1 is used, e.g. position 4
        // shows "5. ".
        title.text = "${question?.s_num ?: (getPosition() + 1)}. ${question?.title ?: ""}"
        val rvOptions = mView.findViewById<RecyclerView>(R.id.rv_options)
        rvOptions.layoutManager = LinearLayoutManager(mActivity)
        // Turning nested scrolling off keeps the option list from handling nested scroll gestures
        // of its own.
        rvOptions.isNestedScrollingEnabled = false
        rvOptions.adapter = optionAdapter
        optionAdapter.setList(question?.option ?: emptyList())
        optionAdapter.setOnItemClickListener { _, _, position -> optionAdapter.choose(position, question?.type) }
        vm.change.observe(viewLifecycleOwner, Observer { scale ->
            val rate = scale ?: 1f
            // The base sizes are 16sp for the title and 15sp for the material, each times rate; a
            // null scale counts as 1. For example, 1.2 gives 19.2sp and 18sp.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * rate)
            tvCailiao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f * rate)
            optionAdapter.textScale = rate
            optionAdapter.notifyDataSetChanged()
        })
    }

    companion object {
        fun newInstance(position: Int) = HEQQuestionFragment().apply {
            // The value is stored under "position", the key that getPosition reads.
            arguments = Bundle().apply { putInt("position", position) }
        }
    }
}
