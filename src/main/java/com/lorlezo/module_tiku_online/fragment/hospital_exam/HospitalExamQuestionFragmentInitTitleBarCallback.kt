/*
 * Handles the settings popup's callbacks for a HospitalExamQuestionFragment. Font-rate and
 * day/night changes are posted to LiveData on the fragment's view model. A guidebook tap opens a
 * web view. A draft tap measures the current question and material layouts and opens a
 * DraftPopupWindow that can scroll them.
 */
package com.lorlezo.module_tiku_online.fragment.hospital_exam

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.widget.detail.DraftPopupWindow
import com.lorlezo.module_tiku_online.widget.detail.SystemSettingPopupWindow2

class HospitalExamQuestionFragmentInitTitleBarCallback(val fragment:HospitalExamQuestionFragment):SystemSettingPopupWindow2.SystemSettingCallback {

    /**
     * Nothing happens if the view model or its change LiveData is null; postValue delivers the
     * value on the main thread later.
     */
    override fun onGlobalFontChanged(rate: Float) {
        fragment.viewModel?.let {
            it.change?.postValue(rate)
        }
    }

    override fun onDayNightChanged(isDay: Boolean) {
        fragment.viewModel?.let {
            // The value is inverted: the night flag is true exactly when isDay is false.
            it.night?.postValue(!isDay)
        }
    }

    override fun onGuidebookClick() {
        ARouter.getInstance().build("/module_model/WebViewActivity")
            .withBoolean("WEB_Q_GUIDEBOOK", true)
            .navigation(fragment.mActivity as Context)
    }

    /**
     * Acts only when both the view model and its current question exist; the view!! calls below
     * throw if the fragment has no view.
     */
    override fun onDraftClick() {
        fragment.viewModel?.let {
            it.currentQuestion?.let { questionBean ->
                val questionH = fragment.view!!.findViewById<LinearLayout>(R.id.ll_child_title_layout).measuredHeight
                // The bottom bar counts only when VISIBLE; INVISIBLE or GONE yields 0.
                val nbScrollViewH =
                    if (fragment.view!!.findViewById<ConstraintLayout>(R.id.cl_bottom_view).visibility == View.VISIBLE) {
                        fragment.view!!.findViewById<ConstraintLayout>(R.id.cl_bottom_view).measuredHeight
                    } else {
                        0
                    }
                // The current child must be a BaseHEQMaterialFragment or null; with null, all five
                // measurements fall back to 0.
                val cailiaoH = (fragment.getCurrentFragment() as BaseHEQMaterialFragment?)?._getCaiLiaoLayoutHeight() ?: 0
                val cailiaoNH = (fragment.getCurrentFragment() as BaseHEQMaterialFragment?)?._getCailiaoContentHeight() ?: 0
                val cailiaoCurrenPosition = (fragment.getCurrentFragment() as BaseHEQMaterialFragment?)?._getCaiLiaoScrollY() ?: 0
                val questionNH = (fragment.getCurrentFragment() as BaseHEQMaterialFragment?)?._getQContentHeight() ?: 0
                val questionCurrenPosition = (fragment.getCurrentFragment() as BaseHEQMaterialFragment?)?._getQContentScrollY() ?: 0

                // Each tap creates a new popup that replaces fragment.drawingPop; both scroll
                // listeners are attached before initPop and show.
                fragment.drawingPop = DraftPopupWindow(fragment.mActivity as AppCompatActivity)
                fragment.drawingPop?.setOnScrollCailiaoLis(CailiaoScrollListener(fragment))
                fragment.drawingPop?.setOnScrollQLis(QScrollListener(fragment))
                fragment.drawingPop?.apply {
                    // A null tab_key, sheet_id or question_id is passed as an empty string.
                    initPop(
                        questionBean.app_type,
                        questionBean.tab_key ?: "",
                        questionBean.sheet_id ?: "",
                        questionBean.question_id ?: "",
                        questionH,
                        nbScrollViewH,
                        cailiaoH,
                        cailiaoNH,
                        cailiaoCurrenPosition,
                        questionCurrenPosition,
                        questionNH, isHospitalExam = true
                    )
                }

                fragment.drawingPop?.showPopupWindow()
            }
        }
    }

    override fun onRedoClick() {
    }

}
