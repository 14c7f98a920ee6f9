/*
 * Shows two tag rows, years and video types, each with the picked tag highlighted. refreshData
 * loads the saved year and video type into selectYear and selectVod and binds both rows. A tag tap
 * updates one of them, rebuilds both rows and passes selectText() and vodCode() to the callback.
 * Only the year pick is written back to TiKuOnLineHelper here. refreshData reads contentView, so
 * it runs only after onCreateContentView has set it.
 */
package com.lorlezo.module_tiku_online.widget.home

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.module_tiku_online.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import razerdp.basepopup.BasePopupWindow

/**
 * The home filter of the chapter lists: the year range and the video-question type of the current
 * bank. A year pick is saved here (TiKuOnLineHelper); every pick reports the filter text and the
 * chosen video type ("0" real-exam, "1" case, "2" high-frequency, "" all) to the callback.
 */
class TiKuSelectPopupWindow2(context: Context) : BasePopupWindow(context) {

    private lateinit var contentView: View
    private var callBack: ((String?, String?) -> Unit)? = null
    /**
     * Both hold the tag text that is shown, not a code; the empty start value matches no tag until
     * refreshData runs.
     */
    private var selectYear = ""
    private var selectVod = ""

    override fun onCreateContentView(): View {
        contentView = createPopupById(R.layout.pop_tiku_select)
        return contentView
    }

    fun setCallBack(callBack: (text: String?, question_type: String?) -> Unit) {
        this.callBack = callBack
    }

    /**
     * Shows the filter saved for the current bank.
     */
    fun refreshData() {
        // A missing saved year becomes "", and an empty year string falls back to ALL, so the "全部"
        // tag is the one highlighted.
        selectYear = TiKuOnLineHelper.getYearStringByYear(TiKuOnLineHelper.getHomeSelectYear() ?: "").ifEmpty { ALL }
        selectVod = TiKuOnLineHelper.getVodStringByVod(TiKuOnLineHelper.getHomeSelectVod())
        bindAll()
    }

    private fun bindAll() {
        bindTags(contentView.findViewById(R.id.tfl_year), YEARS, selectYear) {
            selectYear = it
            TiKuOnLineHelper.setHomeSelectYearStr(it)
            callBack?.invoke(selectText(), vodCode())
        }
        bindTags(contentView.findViewById(R.id.tfl_vod), VODS, selectVod) {
            selectVod = it
            callBack?.invoke(selectText(), vodCode())
        }
    }

    /**
     * The adapter compares against selected as it was when bindTags ran, so a new pick only shows
     * after bindAll sets fresh adapters with the updated values.
     */
    private fun bindTags(flow: TagFlowLayout, items: Array<String>, selected: String, onPick: (String) -> Unit) {
        flow.setAdapter(object : TagAdapter<String>(items) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val textView = TextView(parent.context)
                val padding = SizeUtils.dp2px(10f)
                textView.setPadding(padding, padding / 2, padding, padding / 2)
                textView.text = t
                textView.setTextColor(if (t == selected) Color.parseColor("#3982F7") else Color.parseColor("#666666"))
                textView.setBackgroundResource(if (t == selected) R.drawable.retest_selected_bg else R.drawable.retest_unselect_bg)
                return textView
            }
        })
        flow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                onPick(items[position])
                // Redraws the tags with the new pick.
                bindAll()
                return true
            }
        })
    }

    /**
     * Maps the shown video text to the code handed to the callback, e.g. "高频" gives "2"; ALL or
     * any other text gives "".
     */
    private fun vodCode(): String = when (selectVod) {
        "真题视频题" -> "0"
        "病例视频题" -> "1"
        "高频" -> "2"
        else -> ""
    }

    /**
     * Leaves out rows set to ALL: year "近5年" with video ALL gives "近5年", year "近5年" with "高频"
     * gives "近5年、高频", and both ALL gives "全部".
     */
    private fun selectText(): String {
        val parts = listOf(selectYear, selectVod).filter { it != ALL }
        return if (parts.isEmpty()) ALL else parts.joinToString("、")
    }

    companion object {
        private const val ALL = "全部"
        private val YEARS = arrayOf(ALL, "近5年", "近10年", "近15年", "近20年", "排除近3年", "排除近5年")
        private val VODS = arrayOf(ALL, "真题视频题", "病例视频题", "高频")
    }
}
