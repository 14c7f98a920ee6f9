/*
 * Binds InformationData items to news rows. The unlock flag, the search term and the highlight
 * colour are adapter-wide state set by the caller. Neither setter refreshes the rows, so new
 * values show only on rows bound afterwards, and the caller must refresh the list itself.
 */
package com.lorlezo.module_tiku.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.tiku.InformationData
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.module_tiku.R

/**
 * News rows: picture, title and date. A locked item shows a lock until the user has unlocked
 * the news; the words searched for are coloured in the titles.
 */
class TiKuNewsTodayAdapter : BaseQuickAdapter<InformationData, BaseViewHolder>(R.layout.item_tiku_news_today) {

    /**
     * Any value other than 0 hides every lock.
     */
    private var isUnlock = 0
    private var searchContent = ""
    /**
     * 0 means no colour is known, and highlighting stays off.
     */
    private var highlightColor = 0

    fun setIs_unlock(isUnlock: Int) {
        this.isUnlock = isUnlock
    }

    fun updateSearch(searchContent: String, context: Context?) {
        this.searchContent = searchContent
        // With a null context the earlier colour is kept; if none was ever set it stays 0 and
        // nothing is highlighted.
        context?.let { highlightColor = it.resources.getColor(R.color.color_3982f7) }
    }

    override fun convert(helper: BaseViewHolder, item: InformationData) {
        val title = item.title ?: ""
        val span = SpannableString(title)
        if (searchContent.isNotEmpty() && highlightColor != 0) {
            // Marks each case-sensitive, non-overlapping match: "ab" in "abab ab" is coloured at
            // 0, 2 and 5.
            var start = title.indexOf(searchContent)
            while (start >= 0) {
                span.setSpan(ForegroundColorSpan(highlightColor), start, start + searchContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = title.indexOf(searchContent, start + searchContent.length)
            }
        }
        helper.setText(R.id.tv_news_title, span)
        helper.setText(R.id.tv_news_time, item.ctime)
        // A lock shows only when the adapter flag is 0 and the item's is_unlock is "0".
        helper.setGone(R.id.iv_news_lock, isUnlock == 0 && "0" == item.is_unlock)
        GlideApp.with(helper.itemView).load(item.img_url).apply(GlideHelp.roundedCornersOptions())
            .into(helper.getView<ImageView>(R.id.iv_news_img))
    }
}
