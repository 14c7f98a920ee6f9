/*
 * Builds a settings popup from one layout and wires its rows to two optional listeners. A code
 * lambda receives the answer-mode, redo, cut, settings, collect and roadmap rows. A
 * SystemSettingCallback receives the font, night mode, draft, guide and redo events. The
 * constructor flags only decide which rows are visible. The current answer model, cut status, font
 * scale and night mode are read once, while the popup is built, to mark the selected rows.
 * Listeners are read at click time, so setCallback can be called after construction.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.fragment.detail.QuestionStatus
import razerdp.basepopup.BasePopupWindow

/**
 * Settings popup under the title bar of the question screens. The question detail screen takes
 * the chosen item as a code through setCallback((Int) -> Unit): 1 背题模式, 2 快速答题, 3 练习模式,
 * 4 重做本题, 5 斩题后显示题目, 6 斩题后显示答案, 9 做题设置, 11 收藏本题, 12 知识路线图. Other
 * screens take font size, night mode, draft, guide and redo through a [SystemSettingCallback].
 */
class SystemSettingPopupWindow2(
    context: Context,
    private val isHaveRedo: Boolean,
    private val isHaveCutQ: Boolean,
    private val isShowAnswerModel: Boolean = true,
    private val isShowFontNight: Boolean = false
) : BasePopupWindow(context) {

    // Assigned by onCreateContentView, which the base constructor calls before this class's own
    // initializers run, so it must not have an initializer.
    private lateinit var popView: View
    /**
     * Null until the lambda form of setCallback is called; until then, clicking a coded row only
     * dismisses the popup.
     */
    private var listener: ((Int) -> Unit)? = null
    private var settingCallback: SystemSettingCallback? = null

    /**
     * What the non-detail screens are told; every item is optional.
     */
    interface SystemSettingCallback {
        fun changeTextSize(size: Float) {}
        fun changeNightMode(isNight: Boolean) {}
        fun onGlobalFontChanged(rate: Float) {}
        fun onDayNightChanged(isDay: Boolean) {}
        fun onGuidebookClick() {}
        fun onDraftClick() {}
        fun onRedoClick() {}
    }

    init {
        // Rows are bound once here, so a later change to the answer model, cut status or saved
        // font size shows only in a newly built popup.
        initView()
    }

    override fun onCreateContentView(): View {
        popView = createPopupById(R.layout.pop_system_setting2)
        return popView
    }

    fun setCallback(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setCallback(callback: SystemSettingCallback) {
        this.settingCallback = callback
    }

    private fun initView() {
        popView.findViewById<View>(R.id.ll_pop_answer_model).visibility = if (isShowAnswerModel) View.VISIBLE else View.GONE
        popView.findViewById<View>(R.id.ll_pop_redo).visibility = if (isHaveRedo) View.VISIBLE else View.GONE
        // The roadmap row shows only when the redo row and the answer-mode rows both show.
        popView.findViewById<View>(R.id.ll_pop_roadmap).visibility = if (isHaveRedo && isShowAnswerModel) View.VISIBLE else View.GONE
        popView.findViewById<View>(R.id.ll_pop_cut).visibility = if (isHaveCutQ) View.VISIBLE else View.GONE
        popView.findViewById<View>(R.id.ll_pop_question).visibility = if (isShowAnswerModel) View.VISIBLE else View.GONE
        popView.findViewById<View>(R.id.ll_pop_font_night).visibility = if (isShowFontNight) View.VISIBLE else View.GONE

        // The stored model maps to rows crosswise: "2" selects 背题模式 (code 1), "1" selects 快速答题
        // (code 2) and "0" selects 练习模式 (code 3); any other value selects none.
        val answerModel = TiKuOnLineHelper.getAnswerModel()
        bindItem(R.id.tv_pop_model_see, 1, answerModel == "2")
        bindItem(R.id.tv_pop_model_quick, 2, answerModel == "1")
        bindItem(R.id.tv_pop_model_practice, 3, answerModel == "0")
        // Rows that have no selected state are passed false, so they never show as selected.
        bindItem(R.id.ll_pop_redo, 4, false)
        // The two cut rows are marked from the shared QuestionStatus.cut_q_status as it stands
        // while the popup is built.
        bindItem(R.id.tv_pop_cut_content, 5, QuestionStatus.cut_q_status == QuestionStatus.CUT_Q_CONTENT)
        bindItem(R.id.tv_pop_cut_result, 6, QuestionStatus.cut_q_status == QuestionStatus.CUT_Q_RESULT)
        bindItem(R.id.ll_pop_setting, 9, false)
        bindItem(R.id.ll_pop_collect, 11, false)
        bindItem(R.id.ll_pop_roadmap, 12, false)

        // The stored value is cast to Float, so a non-Float under "fontSize" throws here; when
        // nothing is saved, the 1.0f default marks the normal row.
        val fontSize = SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f) as Float
        // Selection uses exact float equality, so only a saved value equal to 0.85, 1.0, 1.15 or
        // 1.3 marks a row; a value saved by bindFont matches, because the same literal is written
        // and later read.
        bindFont(R.id.tv_pop_font_small, 0.85f, fontSize)
        bindFont(R.id.tv_pop_font_normal, 1.0f, fontSize)
        bindFont(R.id.tv_pop_font_large, 1.15f, fontSize)
        bindFont(R.id.tv_pop_font_xlarge, 1.3f, fontSize)
        popView.findViewById<SwitchCompat>(R.id.sc_pop_night).apply {
            // The checked state is set before the listener is attached, so setting it does not
            // fire the night callbacks.
            isChecked = NightModeUtil.isNightMode()
            setOnCheckedChangeListener { _, isNight ->
                settingCallback?.changeNightMode(isNight)
                settingCallback?.onDayNightChanged(!isNight)
            }
        }
        // Like the coded rows, draft and guide dismiss the popup first and then notify.
        popView.findViewById<View>(R.id.ll_pop_draft).clickWithTrigger {
            dismiss()
            settingCallback?.onDraftClick()
        }
        popView.findViewById<View>(R.id.ll_pop_guidebook).clickWithTrigger {
            dismiss()
            settingCallback?.onGuidebookClick()
        }
    }

    private fun bindItem(id: Int, code: Int, isSelected: Boolean) {
        popView.findViewById<View>(id).apply {
            this.isSelected = isSelected
            // Each bound row dismisses the popup, then passes its code to the lambda listener if
            // one is set.
            clickWithTrigger {
                dismiss()
                listener?.invoke(code)
                // Only code 4 also reaches SystemSettingCallback, so a redo click notifies both
                // listeners when both are set.
                if (code == 4) {
                    settingCallback?.onRedoClick()
                }
            }
        }
    }

    private fun bindFont(id: Int, size: Float, current: Float) {
        popView.findViewById<TextView>(id).apply {
            isSelected = size == current
            clickWithTrigger {
                // The size is saved before the callbacks run, so a callback that reads "fontSize"
                // sees the new value; both font callbacks receive the same size.
                SharedPreferencesUtil.getInstance().putValue("fontSize", size)
                settingCallback?.changeTextSize(size)
                settingCallback?.onGlobalFontChanged(size)
                dismiss()
            }
        }
    }
}
