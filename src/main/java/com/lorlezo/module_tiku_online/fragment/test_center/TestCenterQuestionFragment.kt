/*
 * Each page reads its question from the activity-scoped TiKuTestCenterViewModel by its position
 * argument. The answer text is built once, and its visibility follows the view model's isSee
 * value, so one hint switch shows or hides the answer on every page. The change value rescales the
 * title and the options.
 */
package com.lorlezo.module_tiku_online.fragment.test_center

import android.os.Bundle
import android.util.TypedValue
import android.view.View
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
import com.lorlezo.module_tiku_online.viewmodel.TiKuTestCenterViewModel

/**
 * One test-centre question: title and options; with the hint on (isSee) the answer and the
 * explanation show below.
 */
class TestCenterQuestionFragment : BaseFragment() {

    private var question: QuestionBean? = null
    private val optionAdapter = OptionSelectAdapter()

    override fun initLayoutId(): Int = R.layout.fragment_test_center_question

    override fun initView() {
        val vm = ViewModelProvider(mActivity as ViewModelStoreOwner).get(TiKuTestCenterViewModel::class.java)
        val position = arguments?.getInt("position") ?: 0
        question = vm.list.getOrNull(position)
        val title = mView.findViewById<TextView>(R.id.tv_question_title)
        // The number always comes from the position, never from s_num; position 0 shows "1. ".
        title.text = "${position + 1}. ${question?.title ?: ""}"
        val rvOptions = mView.findViewById<RecyclerView>(R.id.rv_options)
        rvOptions.layoutManager = LinearLayoutManager(mActivity)
        rvOptions.adapter = optionAdapter
        optionAdapter.setList(question?.option ?: emptyList())
        optionAdapter.setOnItemClickListener { _, _, index -> optionAdapter.choose(index, question?.type) }
        val answer = mView.findViewById<TextView>(R.id.tv_answer)
        // The answer line comes first and the explanation below it. Missing fields leave blanks,
        // e.g. just "答案：" followed by an empty line.
        answer.text = "答案：${question?.answer ?: ""}\n${question?.explainn ?: ""}"
        vm.isSee().observe(viewLifecycleOwner, Observer {
            // Only true shows the answer; false or null hides it.
            answer.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        vm.change.observe(viewLifecycleOwner, Observer { scale ->
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * (scale ?: 1f))
            optionAdapter.textScale = scale ?: 1f
            optionAdapter.notifyDataSetChanged()
        })
    }

    companion object {
        fun newInstance(position: Int) = TestCenterQuestionFragment().apply {
            // The value is stored under "position", the key that initView reads.
            arguments = Bundle().apply { putInt("position", position) }
        }
    }
}
