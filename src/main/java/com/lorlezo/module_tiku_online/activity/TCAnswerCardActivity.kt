/*
 * Builds a test-centre chapter's answer card from a fresh fetch each time the screen resumes. The
 * sheet's question_source_key picks the order, the fetched list is converted to QuestionBeans with
 * is_right copied over by index, optionally narrowed to wrong answers, and drawn as numbered
 * coloured cells in a GridLayout. A tapped cell stores the shown list and the materials in
 * QuestionConstants and opens the detail route at that cell's index, so the position refers to the
 * same list that was stored.
 */
package com.lorlezo.module_tiku_online.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R

/**
 * The answer card of a test-centre chapter (route /online/TCAnswerCardActivity, from the 全部 and
 * 需复习 tabs of a test-centre sheet): its points by number (需复习: those answered wrong), green
 * once mastered and red to review; a point opens the test-centre question screen there.
 */
class TCAnswerCardActivity : BaseFragmentActivity() {

    /**
     * A plain Fragment inflating activity_tc_answer_card supplies the grid, which show() then
     * looks up through the activity's findViewById.
     */
    override fun initFragment(): Fragment = Fragment(R.layout.activity_tc_answer_card)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // child_title is used unless emptyWithDefault swaps in title, or "" when title is missing
        // as well.
        setDefaultTitle(intent.getStringExtra("child_title").emptyWithDefault(intent.getStringExtra("title") ?: ""))
    }

    /** Loaded on each return, so the points answered on the question screen show. */
    override fun onResume() {
        super.onResume()
        val appId = intent.getStringExtra("app_id") ?: ""
        val appType = intent.getStringExtra("app_type") ?: ""
        val userId = UserUtils.getUserIDByAppId(appId)
        // A missing sheet_info is parsed as "{}", so with no question_source_key the order falls
        // back to "year".
        val order = GsonUtils.fromJson(intent.getStringExtra("sheet_info") ?: "{}", SheetInfoNewBean::class.java)
            ?.question_source_key.emptyWithDefault("year")
        AllModelSingleton.getIiKuLineModel().getTCRealQuestions(intent.getStringExtra("sheet_id") ?: "",
            intent.getStringExtra("chapter_id") ?: "", userId, appId, appType)
            .ioToMainThread()
            .compose(bindToLifecycle())
            .subscribe({
                val points = TransUtils.getTransQuestionList(appType, appId, userId, order, TiKuOnLineHelper.changeTabKeyToType(order), it.list)
                // is_right is copied from it.list by the same index, so point i gets the result of
                // fetched item i.
                points.forEachIndexed { index, point -> point.is_right = it.list?.get(index)?.is_right }
                // Only the 需复习 entry (STATE_NEED_REVIEW) narrows the card to points whose is_right
                // is "0"; any other test_type shows them all.
                val review = intent.getStringExtra("test_type") == ArouterParams.TestCenterFrom.STATE_NEED_REVIEW.toString()
                show(if (review) points.filter { p -> p.is_right == "0" } else points, it.materials_list, order)
            }, { ToastUtils.showShort(WebManager.setThrowable(it)) })
    }

    private fun show(points: List<QuestionBean>, materials: List<MaterialsBean>?, order: String) {
        val grid = findViewById<GridLayout>(R.id.gl_tc_card)
        // Cleared first, because onResume calls show again on every return and would otherwise
        // append a second set of cells.
        grid.removeAllViews()
        points.forEachIndexed { index, point ->
            grid.addView(TextView(this).apply {
                // Numbers are 1-based within the list that was passed in, so on the review card
                // they count only the wrong points.
                text = "${index + 1}"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(when (point.is_right) {
                    "1" -> Color.parseColor("#2EAD5B")
                    "0" -> Color.parseColor("#E5484D")
                    else -> Color.parseColor("#8A94A6")
                })
                layoutParams = GridLayout.LayoutParams().apply { width = 120; height = 120; setMargins(12, 12, 12, 12) }
                setOnClickListener { open(points, materials, order, index) }
            })
        }
    }

    private fun open(points: List<QuestionBean>, materials: List<MaterialsBean>?, order: String, position: Int) {
        // The list and materials are stored before navigating, so the index passed below points
        // into this same stored list.
        QuestionConstants.setChildQuestionList(points)
        QuestionConstants.setMaterial(materials)
        // Opens the detail route as a child question with sheetType "80" and default wrong and
        // exam types; the tab type comes from the same order that was used for the fetch.
        ARouterUtils.getDetailRoute(intent.getStringExtra("title"), intent.getStringExtra("child_title") ?: "",
            intent.getStringExtra("app_id"), intent.getStringExtra("app_type"), position, intent.getStringExtra("chapter_id") ?: "",
            intent.getStringExtra("chapter_parent_id") ?: "", TiKuOnLineHelper.changeTabKeyToType(order), order,
            wrong_type = "default", exam_type = "default", chapter_level = "", sheetType = "80", is_child_question = true,
            sheet_id = intent.getStringExtra("sheet_id") ?: "").navigation(this)
    }
}
