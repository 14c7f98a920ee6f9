/*
 * Renders a question's options through bindOption, which CutQOptionAdapter also calls, so the key,
 * the formatted title, the text size and the colour rule live in one place. All display settings
 * are fixed in the constructor; showing different ones means building a new adapter.
 */
package com.lorlezo.lib_model.adapter

import android.text.SpannableStringBuilder
import android.widget.TextView
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.tiku.OptionBean
import com.lorlezo.lib_model.util.LatexUtil
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.wind.me.xskinloader.SkinManager

/**
 * The options of a question ("A. text"), sized by [fontSize] (a multiplier of 14sp). With
 * [showRightAnswer] the options in [answer] are marked green; with [showUserAnswer] the user's
 * other choices ([userAnswer]) are marked red. Formulas in the texts come from [latexData].
 */
class TiKuOptionsAdapter(
    private val userAnswer: String?,
    private val answer: String?,
    private val fontSize: Float,
    private val showUserAnswer: Boolean,
    private val showRightAnswer: Boolean,
    private val latexData: List<String>?
) : BaseQuickAdapter<OptionBean, BaseViewHolder>(R.layout.adapter_option_item) {

    override fun convert(holder: BaseViewHolder, item: OptionBean) {
        bindOption(holder, item, userAnswer, answer, showUserAnswer, showRightAnswer, latexData, fontSize)
    }

    companion object {
        /**
         * Shared with CutQOptionAdapter.
         */
        internal fun bindOption(holder: BaseViewHolder, item: OptionBean, userAnswer: String?, answer: String?,
                                showUserAnswer: Boolean, showRightAnswer: Boolean, latexData: List<String>?, fontSize: Float) {
            val key = item.key ?: ""
            val keyView = holder.getView<TextView>(R.id.tv_option_key)
            val titleView = holder.getView<TextView>(R.id.tv_option_title)
            keyView.text = key
            val title = item.title ?: ""
            // LatexUtil receives the raw title, a span builder over it, the formula list and the
            // title view's current width to lay the formulas out in.
            titleView.text = LatexUtil.formatText(titleView.context, title, SpannableStringBuilder(title), latexData, titleView.width)
            // TextView.setTextSize(float) is in sp. For example, fontSize 1.2 gives 16.8sp for
            // both key and title.
            keyView.textSize = 14f * fontSize
            titleView.textSize = 14f * fontSize
            // Matching is by substring. With answer "AC", keys "A" and "C" count as right and "B"
            // does not. An empty key never matches, and a null answer or user answer matches
            // nothing.
            val isRight = key.isNotEmpty() && answer?.contains(key) == true
            val isUser = key.isNotEmpty() && userAnswer?.contains(key) == true
            // Right beats the user's pick. With both flags on, a user pick A that is correct shows
            // green, a wrong pick B shows red, and any other option is gray.
            val color = when {
                showRightAnswer && isRight -> R.color.green_62c598
                showUserAnswer && isUser -> R.color.red_f16e69
                else -> R.color.gray_333333
            }
            // The colour is resolved through SkinManager rather than the plain resources, and the
            // key and title always get the same colour.
            keyView.setTextColor(SkinManager.get().getColor(color))
            titleView.setTextColor(SkinManager.get().getColor(color))
        }
    }
}
