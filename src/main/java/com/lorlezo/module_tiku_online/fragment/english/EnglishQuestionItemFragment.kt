/*
 * Shows the number of one English question and its known and unknown counts, for the user and for
 * everyone, from a view model shared through the activity. The page position comes from the
 * arguments, and the counts row is shown only while isSee is true.
 */
package com.lorlezo.module_tiku_online.fragment.english

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.viewmodel.TiKuEnQuestionViewModel

/**
 * One English question: its number, and, while the hint is on (isSee), how often it was known and
 * missed by the user and by everyone.
 */
class EnglishQuestionItemFragment : BaseFragment() {

    override fun initLayoutId(): Int = R.layout.fragment_english_question_item

    override fun initView() {
        // Scoped to the activity, so every item page and the host read the same list and the same
        // isSee.
        val vm = ViewModelProvider(mActivity as ViewModelStoreOwner).get(TiKuEnQuestionViewModel::class.java)
        val position = arguments?.getInt("position") ?: 0
        // A position outside the list gives a null bean, and every count then shows "0".
        val bean = vm.list.getOrNull(position)
        // Example: position 0 in a list of 20 shows "1/20".
        mView.findViewById<TextView>(R.id.tv_en_index).text = "${position + 1}/${vm.list.size}"
        val tvCount = mView.findViewById<TextView>(R.id.tv_en_count)
        tvCount.text = "我：认识${bean?.user_right_count ?: "0"}次 不认识${bean?.user_wrong_count ?: "0"}次\n" +
                "全部：认识${bean?.right_count ?: "0"}次 不认识${bean?.wrong_count ?: "0"}次"
        vm.isSee.observe(viewLifecycleOwner, Observer {
            // A null or false isSee hides the counts row.
            tvCount.visibility = if (it == true) View.VISIBLE else View.GONE
        })
    }

    companion object {
        fun newInstance(position: Int) = EnglishQuestionItemFragment().apply {
            arguments = Bundle().apply { putInt("position", position) }
        }
    }
}
