/*
 * Renders cut questions, where each row is either one question or a case (itemQType 1) whose
 * questions share a material, and tracks selections in edit mode. Checks are kept in a set of
 * question ids, not positions, so they outlast rebinding, and every change reports the checked
 * count and whether all are checked through the check-change listener. On each bind the row is
 * rebuilt by inflating one sub-row per question into ll_questions.
 */
package com.lorlezo.module_tiku_online.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager

/**
 * The cut questions of a chapter: a single question per row, or a case (its material title and its
 * questions). In edit mode every question has a check mark; the checks are kept by question id.
 * A tap reports the row's question index and, in a case, the question's index within it.
 */
class CutQListAdapter : BaseQuickAdapter<QuestionAdapterBean, BaseViewHolder>(R.layout.item_cut_q) {

    var isEdit = false
    /**
     * A null question_id is stored as "", so questions without ids share a single check;
     * getCheckedList returns questions in list order, not in the order they were checked.
     */
    private val checkedIds = LinkedHashSet<String>()
    private var caseTitleList: List<MaterialsBean> = emptyList()
    private var checkChangeLis: ((Int, Boolean) -> Unit)? = null
    private var itemClick: ((Int, Int) -> Unit)? = null

    fun setCaseTitleList(list: List<MaterialsBean>) {
        caseTitleList = list
    }

    fun setCheckChangeLis(lis: (num: Int, checkAll: Boolean) -> Unit) {
        checkChangeLis = lis
    }

    fun setItemClick(click: (position: Int, positionInCase: Int) -> Unit) {
        itemClick = click
    }

    /**
     * Entering or leaving edit mode always drops every check, and no count is reported here.
     */
    fun changeEditStatus(edit: Boolean) {
        isEdit = edit
        checkedIds.clear()
        notifyDataSetChanged()
    }

    /**
     * Only reports the change; it doesn't call notifyDataSetChanged, so the marks on screen change
     * only when the caller refreshes the list.
     */
    fun setCheckAll(checkAll: Boolean) {
        checkedIds.clear()
        if (checkAll) allQuestions().forEach { checkedIds.add(it.question_id ?: "") }
        reportCheck()
    }

    fun setItemSelect(position: Int, positionInCase: Int) {
        // Finds the row by its questionIndex, not its adapter position, then takes the question at
        // positionInCase for a case or the single question otherwise; a missing row or index does
        // nothing.
        val question = data.firstOrNull { it.questionIndex == position }?.let { row ->
            if (row.itemQType == 1) row.questionList?.getOrNull(positionInCase) else row.question
        } ?: return
        val id = question.question_id ?: ""
        // Toggles the id: remove succeeds when it is already checked, otherwise it is added.
        if (!checkedIds.remove(id)) checkedIds.add(id)
        notifyDataSetChanged()
        reportCheck()
    }

    fun getCheckedList(): List<QuestionBean> = allQuestions().filter { checkedIds.contains(it.question_id ?: "") }

    private fun allQuestions(): List<QuestionBean> = data.flatMap { row ->
        if (row.itemQType == 1) row.questionList ?: emptyList() else listOfNotNull(row.question)
    }

    private fun reportCheck() {
        val total = allQuestions().size
        // checkAll is false on an empty list; for example, 3 of 3 checked reports (3, true), and 2
        // of 3 reports (2, false).
        checkChangeLis?.invoke(checkedIds.size, total > 0 && checkedIds.size >= total)
    }

    override fun convert(helper: BaseViewHolder, item: QuestionAdapterBean) {
        val container = helper.getView<LinearLayout>(R.id.ll_questions)
        container.removeAllViews()
        val caseTitle = helper.getView<TextView>(R.id.tv_case_title)
        val questions = if (item.itemQType == 1) item.questionList ?: emptyList() else listOfNotNull(item.question)
        if (item.itemQType == 1) {
            // The case title is the material whose materials_id matches the first question's; if
            // none matches, the title is empty.
            val material = caseTitleList.firstOrNull { it.materials_id == questions.firstOrNull()?.materials_id }
            caseTitle.text = material?.title ?: ""
            caseTitle.visibility = View.VISIBLE
        } else {
            caseTitle.visibility = View.GONE
        }
        questions.forEachIndexed { indexInCase, question ->
            val row = LayoutInflater.from(mContext).inflate(R.layout.item_cut_q_row, container, false)
            row.findViewById<TextView>(R.id.tv_q_title).text = "${question.s_num ?: ""} ${question.title ?: ""}"
            val check = row.findViewById<View>(R.id.iv_check)
            check.visibility = if (isEdit) View.VISIBLE else View.GONE
            SkinManager.get().setViewBackground(check,
                if (checkedIds.contains(question.question_id ?: "")) R.drawable.icon_select_yes else R.drawable.icon_select_no)
            // Single rows report positionInCase 0, which setItemSelect ignores for them.
            row.clickWithTrigger { itemClick?.invoke(item.questionIndex, if (item.itemQType == 1) indexInCase else 0) }
            container.addView(row)
        }
    }
}
