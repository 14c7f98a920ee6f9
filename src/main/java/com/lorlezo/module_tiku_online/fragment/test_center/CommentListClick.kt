/*
 * Click handler for a TextView. It opens the comment list for the question at the view model's
 * current position, passing along the app and sheet ids.
 */
package com.lorlezo.module_tiku_online.fragment.test_center

import android.widget.TextView
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils

/**
 * 打开当前试题的评论列表
 */
internal class CommentListClick(private val fragment: QuestionTestCenterFragment) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        // Without a view model, the click does nothing.
        fragment.viewModel?.let { vm ->
            // 当前位置超出列表时不进入评论
            val position = vm.currentPosition.value ?: 0
            if (vm.list.size > position) {
                // The entry must be a QuestionBean; any other type makes this cast throw
                // ClassCastException.
                val bean = vm.list[position] as QuestionBean
                // Missing ids are sent as empty strings. sheetID fills two separate argument
                // positions.
                ARouterUtils.goToCommentListActivity(fragment.viewModel?.appType ?: "",
                        fragment.viewModel?.appID ?: "",
                        "sheet_test_center",
                        "104",
                        "question",
                        bean.question_id ?: "",
                        UserUtils.getUserIDByAppId(fragment.viewModel?.appID ?: ""),
                        fragment.viewModel?.sheetID ?:"",
                        fragment.viewModel?.sheetTypeId ?:"",
                        fragment.viewModel?.sheetID ?:"",
                        context = fragment.mActivity)
            }
        }
    }

}
