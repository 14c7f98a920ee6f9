/*
 * Each page reads its question from the activity-scoped MMTQuestionViewModel by its position
 * argument and shows the number, the title and the options. Option taps go to
 * OptionSelectAdapter.choose with the question's type. The view model's change value rescales the
 * title and the options together.
 */
package com.lorlezo.module_tiku_online.fragment.man_machine_test

import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.OptionSelectAdapter
import com.lorlezo.module_tiku_online.viewmodel.MMTQuestionViewModel

/**
 * One question of a man-machine test paper: its number, title and options. A tap chooses an
 * option (single-answer types replace the choice, multiple-answer types "2" and "8" toggle it);
 * the choice is kept on the option (isSelect "1") for the paper's hand-in.
 */
class MMTQuestionItemFragment : BaseFragment() {

    private var question: QuestionBean? = null
    private val optionAdapter = OptionSelectAdapter()

    override fun initLayoutId(): Int = R.layout.fragment_mmt_question_item

    override fun initView() {
        val vm = ViewModelProvider(mActivity as ViewModelStoreOwner).get(MMTQuestionViewModel::class.java)
        // Without arguments the index falls back to 0.
        val index = arguments?.getInt("position") ?: 0
        question = vm.list.getOrNull(index)
        val title = mView.findViewById<TextView>(R.id.tv_question_title)
        // s_num is preferred; without it, index 2 shows "3. ".
        title.text = "${question?.s_num ?: (index + 1)}. ${question?.title ?: ""}"
        val rvOptions = mView.findViewById<RecyclerView>(R.id.rv_options)
        rvOptions.layoutManager = LinearLayoutManager(mActivity)
        rvOptions.adapter = optionAdapter
        optionAdapter.setList(question?.option ?: emptyList())
        // The type is null when no question was found for this index.
        optionAdapter.setOnItemClickListener { _, _, position -> optionAdapter.choose(position, question?.type) }
        vm.change.observe(viewLifecycleOwner, Observer { scale ->
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * (scale ?: 1f))
            // A null scale counts as 1. notifyDataSetChanged rebinds every option row so the rows
            // pick up the new textScale.
            optionAdapter.textScale = scale ?: 1f
            optionAdapter.notifyDataSetChanged()
        })
    }

    companion object {
        fun newInstance(type: Int, position: Int) = MMTQuestionItemFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                // "position" is the key that initView reads.
                putInt("position", position)
            }
        }
    }
}
