/*
 * Shows a dialog that builds a roadmap from QuestionConstants.getNextChapters, keeping only the
 * chapters whose parent_id equals the "parent_id" argument. It inflates one row per chapter into a
 * LinearLayout, in list order, and shows an empty view when nothing matches. The close icon
 * dismisses it. Arguments are set only through instance.
 */
package com.lorlezo.module_tiku_online.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_tiku_online.R

internal const val TAG = "KnowledgeRoadmapFragment"

/**
 * The knowledge roadmap of the current question: the chapters (knowledge points) under its parent
 * chapter, in study order, with their question counts.
 */
class KnowledgeRoadmapFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_knowledge_roadmap, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty argument is normalised through checkNullOrEmptyReturn0 before it is
        // compared with each chapter's parent_id.
        val parentId = arguments?.getString("parent_id").checkNullOrEmptyReturn0()
        val chapters = QuestionConstants.getNextChapters().filter { it.parent_id == parentId }
        // The title is the first matching chapter's parent_name. It falls back to "知识路线图" when no
        // chapter matches or that name is null.
        view.findViewById<TextView>(R.id.tv_roadmap_title).text = chapters.firstOrNull()?.parent_name ?: "知识路线图"
        val list = view.findViewById<LinearLayout>(R.id.ll_roadmap_list)
        chapters.forEachIndexed { index, chapter ->
            val item = layoutInflater.inflate(R.layout.item_knowledge_roadmap, list, false)
            // Numbers rows from 1, so the third chapter shows "3".
            item.findViewById<TextView>(R.id.tv_roadmap_index).text = "${index + 1}"
            item.findViewById<TextView>(R.id.tv_roadmap_name).text = chapter.chapter_name
            // Shows the count with the 题 suffix, for example "12题", after normalising an empty
            // count.
            item.findViewById<TextView>(R.id.tv_roadmap_count).text = "${chapter.count.checkNullOrEmptyReturn0()}题"
            list.addView(item)
        }
        // The empty view shows only when the filter kept no chapter.
        view.findViewById<View>(R.id.tv_roadmap_empty).visibility = if (chapters.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.iv_roadmap_close).clickWithTrigger {
            dismiss()
        }
    }

    companion object {
        /**
         * parentId may be null and is stored as is.
         */
        fun instance(appId: String, appType: String, parentId: String?): KnowledgeRoadmapFragment {
            return KnowledgeRoadmapFragment().apply {
                arguments = Bundle().apply {
                    putString("app_id", appId)
                    putString("app_type", appType)
                    putString("parent_id", parentId)
                }
            }
        }
    }
}
