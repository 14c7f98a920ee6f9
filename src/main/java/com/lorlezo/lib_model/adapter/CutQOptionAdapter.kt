/*
 * Shows a question's options with only the right answer marked, passing each row to
 * TiKuOptionsAdapter.bindOption with no user answer and a font scale of 1. Call setAnswer and
 * setLatexList before the rows bind; rows already shown keep the old values until they are bound
 * again.
 */
package com.lorlezo.lib_model.adapter

import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.tiku.OptionBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * The options of a question shown under a comment or note, the right answer marked.
 */
class CutQOptionAdapter : BaseQuickAdapter<OptionBean, BaseViewHolder>(R.layout.adapter_option_item) {
    private var answer: String? = ""
    private var latexList: List<String>? = null

    fun setAnswer(answer: String?) {
        this.answer = answer
    }

    fun setLatexList(latexList: List<String>?) {
        this.latexList = latexList
    }

    override fun convert(holder: BaseViewHolder, item: OptionBean) {
        TiKuOptionsAdapter.bindOption(holder, item, null, answer, false, true, latexList, 1f)
    }
}
