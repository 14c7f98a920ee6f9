/*
 * Lists search hits with every occurrence of each search keyword tinted in the skin's blue; the
 * keywords come from setSearchContent, and a row tap hands the tapped bean to the setItemClick
 * lambda.
 */
package com.lorlezo.module_tiku_online.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager

/**
 * Search hits: the question title with every keyword highlighted, and its chapter.
 */
class HomeSearchAdapter : BaseQuickAdapter<OnlineQuestionBean, BaseViewHolder>(R.layout.adapter_home_search) {

    private var searchContent: List<String> = emptyList()
    private var itemClick: ((OnlineQuestionBean) -> Unit)? = null

    init {
        setOnItemClickListener { _, _, position ->
            itemClick?.invoke(data[position])
        }
    }

    fun setItemClick(lis: (OnlineQuestionBean) -> Unit) {
        itemClick = lis
    }

    /**
     * Applies to rows bound after the call; rows already on screen are not refreshed here.
     */
    fun setSearchContent(list: List<String>) {
        searchContent = list
    }

    override fun convert(holder: BaseViewHolder, item: OnlineQuestionBean) {
        holder.setText(R.id.tv_title, highlight(item.title))
        holder.setText(R.id.tv_chapter, item.chapter_title)
    }

    private fun highlight(text: String): CharSequence {
        val span = SpannableString(text)
        val color = SkinManager.get().getColor(R.color.blue_3982f7)
        searchContent.forEach { key ->
            var start = text.indexOf(key, ignoreCase = true)
            while (start >= 0) {
                span.setSpan(ForegroundColorSpan(color), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf(key, start + key.length, ignoreCase = true)
            }
        }
        return span
    }
}
