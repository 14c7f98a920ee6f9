package com.lorlezo.module_tiku_online.widget.detail

import android.app.AlertDialog
import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.aliyunplayer.util.NetWatchdog
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.CommonUtils
import com.lorlezo.module_tiku_online.R
import com.trello.rxlifecycle2.LifecycleProvider
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.ArrayList

class ExplainLayout : RelativeLayout, LifecycleObserver {

    private var bean: QuestionBean? = null
    private val compositeDisposable = CompositeDisposable()
    private val df = DecimalFormat("0.00")
    private var tagBeanList: List<TiKuQuestionTagBean> = ArrayList()

    /**
     * 是否还能继续选择标签（最多选2个）
     */
    var tag_enable: Boolean = true
    var tabType = ""
    var sheetType = ""
    var appType = ""
    private var showTopLayout = true
    private var mContext: Context? = null

    lateinit var tv_count: TextView

    /**
     * 设置星数
     */
    private fun initStarAndDifficulty(bean: QuestionBean) {
        if (showTopLayout) {
            var star = 0f
            var percent = 0f
            var difficulty = 0f
            var wrong_total = 0
            var right_total = 0
            var total = 0
            var wrong = 0
            var right = 0
            var collect_count = 0
            try {
                // Parsing stops at the first value that fails; every counter after it keeps 0, and
                // the exception is only printed.
                difficulty = bean.difficulty.checkNullOrEmptyReturn0().toFloat()
                right_total = bean.right_count.checkNullOrEmptyReturn0().toInt()
                wrong_total = bean.wrong_count.checkNullOrEmptyReturn0().toInt()
                // wrong takes the user's correct count and right becomes the user's total answers
                // (wrong count plus it), so star is the user's correct ratio. Example: 3 correct
                // and 1 wrong give right=4, wrong=3, star=0.75.
                wrong = bean.user_right_count.checkNullOrEmptyReturn0().toInt()
                right = bean.user_wrong_count.checkNullOrEmptyReturn0().toInt() + wrong
                star = if (right != 0) {
                    wrong.toFloat() / right.toFloat()
                } else {
                    0f
                }

                total = right_total + wrong_total
                // Example: right_total=30 and wrong_total=10 give total=40 and percent=0.75. Zero
                // answers give 0 instead of dividing by zero.
                percent = if (total == 0) {
                    0f
                } else {
                    right_total.toFloat() / total.toFloat()
                }

                // For tab types other than "2" and "3", the star value is the overall correct rate
                // as 0..100, so 0.75 becomes 75.
                if (bean.tab_type != "2" && bean.tab_type != "3") {
                    difficulty = (percent * 100).toFloat()
                }
                collect_count = bean.collect_count.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            layout_count.visibility = View.VISIBLE
            if (bean.tab_type == "3") {
                tv_count.text = ("全部考生正确率${bean.right_percent}%。")
            } else {
                // This local bean is the question-tab config for appType and hides the
                // QuestionBean parameter until the else branch ends.
                val bean = TiKuOnLineHelper.getQuestionTab(appType)
                // The longer text with total answer counts appears only when the tab config
                // enables counts and tabType is not 8, 100, 101, 104 or 105.
                if (bean?.is_question_count() == "1" && tabType != "8" &&
                        tabType != "100" && tabType != "101"
                        && tabType != "104" && tabType != "105") {
                    tv_count.text = Html.fromHtml("本人作答<font color=\"#FF6364\">${right}</font>次，对<font color=\"#FF6364\">${wrong}</font>次，正确率<font color=\"#FF6364\">${df.format(star * 100)}</font>%，本题全部考生作答${total}次，对${right_total}次，正确率${df.format(percent * 100)}%，${collect_count}人收藏。")
                } else {
                    tv_count.text = Html.fromHtml("本人作答<font color=\"#FF6364\">${right}</font>次，对<font color=\"#FF6364\">${wrong}</font>次，正确率<font color=\"#FF6364\">${df.format(star * 100)}</font>%，收藏人数${collect_count}，全部考生正确率${df.format(percent * 100)}%。")
                }
            }
            starLayout.visibility = View.VISIBLE
            if (bean.tab_type == "2") {
                tv_start_name.text = "难度"
            }
            // Tab types "2" and "3" map the parsed difficulty to stars. Other types map the
            // correct-rate percentage.
            if (bean.tab_type == "2" || bean.tab_type == "3") {
                CommonUtils.setTiKuStarByDifficulty(difficulty, iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5)
            } else {
                CommonUtils.setTiKuStar(difficulty, iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5)
            }
        } else {
            layout_count.gone()
            starLayout.gone()
        }
    }

    private fun showAddTagDialog(bean: QuestionBean) {
        try {
            if (NetWatchdog.hasNet(BaseApplication.context()).not()) {
                ToastUtils.showShort("当前无网络，请检查网络设置")
                return
            }
            val list = tagBeanList
            // This holds the previous selection before setSelectList rewrites is_choice.
            // addTagList compares the two to decide whether anything changed.
            val oldList = list.filter {
                it.is_choice == "1"
            }
            val builder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val dialogView = inflater.inflate(R.layout.dialog_tag_add, null)
            val iv_t_q_close = dialogView.findViewById<ImageView>(R.id.iv_t_q_close)
            val flowlayout = dialogView.findViewById<TagFlowLayout>(R.id.flowlayout)

            initFlowLayout(dialogView, inflater, flowlayout, list)

            val dialog = builder.create()
            // The custom view is set on the window only after show(), so it replaces the dialog's
            // own content.
            dialog.show()
            dialog.window?.setContentView(dialogView)
            dialog.window?.setGravity(Gravity.CENTER)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.setLayout(SizeUtils.dp2px(300f), WindowManager.LayoutParams.WRAP_CONTENT)
            iv_t_q_close.clickWithTrigger {
                dialog.dismiss()
            }
            // The selection is saved only on dismiss. With no network, the tags keep their old
            // is_choice values and nothing is sent.
            dialog.setOnDismissListener {
                if (NetWatchdog.hasNet(BaseApplication.context()).not()) {
                    ToastUtils.showShort("当前无网络，请检查网络设置")
                    return@setOnDismissListener
                }
                setSelectList(flowlayout.selectedList, list)
                addTagList(bean, oldList, list)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initFlowLayout(view: View, inflater: LayoutInflater, flowLayout: TagFlowLayout, list: List<TiKuQuestionTagBean>?) {
        try {
            val mVals = list.getMVals()
            val selected = list.getSelected()
            var flow_temp_list = flowLayout.selectedList
            // Two preselected tags start the dialog in the full state, with every unselected tag
            // disabled.
            tag_enable = !(selected != null && selected.size == 2)
            // An empty or null list makes mVals null, so this throws. The exception is caught and
            // the layout is left without an adapter.
            val mAdapter = object : TagAdapter<String>(mVals!!) {
                override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                    val tv = inflater.inflate(R.layout.item_tag_flow, flowLayout, false) as TextView
                    tv.text = s
                    // 已选满时未选中的标签不可再选
                    tv.isEnabled = tag_enable || flow_temp_list.contains(position)
                    return tv
                }
            }
            flowLayout.maxSelectCount = 2
            mAdapter.setSelectedList(selected)
            if (selected != null) {
                // Preselected indices are seeded here so they stay enabled while the selection is
                // full.
                for (i in selected) {
                    flow_temp_list.add(i)
                }
            }
            flowLayout.adapter = mAdapter
            mAdapter.notifyDataChanged()
            flowLayout.setOnTagClickListener { view, position, parent ->
                if (flowLayout.selectedList.size == 2) {
                    if (!(view as TagView).isChecked) {
                        ToastUtils.showShort("最多选择2个标签哦")
                        return@setOnTagClickListener false
                    }
                }
                false
            }
            flowLayout.setOnSelectListener {
                // Every selection change recomputes the full state and rebuilds the tag views so
                // their enabled flags follow it.
                tag_enable = !(flowLayout.selectedList.size == 2)
                flow_temp_list = it
                mAdapter.notifyDataChanged()
                mAdapter.setSelectedList(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 构造 Flow mVals
     */
    private fun List<TiKuQuestionTagBean>?.getMVals(): Array<String?>? {
        return if (this == null || isEmpty()) {
            null
        } else {
            arrayOfNulls<String>(this.size).apply {
                for (i in indices) {
                    this[i] = "".let {
                        val bean = this@getMVals[i]
                        var count = StringBuffer(" ")
                        // The label is the tag name plus a space, plus the number when it is
                        // positive. For example, "A" with number "5" shows "A 5". A non-numeric
                        // number throws here.
                        if (!StringUtils.isTrimEmpty(bean.number) && bean.number.toInt() > 0)
                            count.append(bean.number)
                        bean.tags_name + count.toString()
                    }
                }
            }
        }
    }

    /**
     * 获取是否选择
     */
    private fun List<TiKuQuestionTagBean>?.getSelected(): Set<Int>? {
        // This returns the indices whose is_choice is "1", or null for a null or empty list.
        return if (this == null || isEmpty()) {
            null
        } else {
            hashSetOf<Int>().apply {
                for (i in indices) {
                    if ("1" == this@getSelected[i].is_choice) {
                        add(i)
                    }
                }
            }
        }
    }

    private fun setSelectList(set: Set<Int>?, list: List<TiKuQuestionTagBean>) {
        // A null or empty set clears every tag.
        if (set.isNullOrEmpty()) {
            for (i in list.indices) {
                list[i].is_choice = "0"
            }
        } else {
            for (i in list.indices) {
                if (set.contains(i)) {
                    list[i].is_choice = "1"
                } else {
                    list[i].is_choice = "0"
                }
            }
        }
    }

    private fun addTagList(bean: QuestionBean, tempList: List<TiKuQuestionTagBean>, list: List<TiKuQuestionTagBean>) {
        // The request is sent only when the selected count changed or an old tag_id is missing
        // from the new ids. For example, old {a,b} and new {a,c} differ because b is missing.
        val flag = (tempList.size == list.filter {
            it.is_choice == "1"
        }.size).not() || (tempList.any {
            !list.filter {
                it.is_choice == "1"
            }.joinToString(",") {
                it.tags_id
            }.contains(it.tags_id)
        })
        if (!flag) {
            return
        }
        val tagsIds = list.filter {
            it.is_choice == "1"
        }.joinToString(separator = ",") {
            it.tags_id
        }
        // The request is made only when mContext is a LifecycleProvider, so the subscription is
        // bound to its lifecycle. Otherwise nothing is saved.
        if (mContext is LifecycleProvider<*>) {
            (if (bean.tab_type == "100" || bean.tab_type == "8") {
                AllModelSingleton.iiKuLineModel.setSheetDetailTag(bean.app_id, bean.questionTiType, bean.user_id, bean.question_id, tagsIds, sheetType)
            } else {
                AllModelSingleton.iiKuLineModel.setDetailTag(bean.app_id, bean.questionTiType, bean.tab_key, bean.user_id, bean.question_id, tagsIds)
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose((mContext as LifecycleProvider<*>).bindToLifecycle<Any>())
                    .subscribe({
                        // The tag layout is rebuilt from the bean only after the server accepts
                        // the change.
                        initTagLayout(bean)
                    }, {
                        LogUtils.dTag("addTagList fail ", it)
                    }).run {
                        compositeDisposable.add(this)
                    }
        }
    }

}
