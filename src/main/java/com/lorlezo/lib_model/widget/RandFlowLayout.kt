package com.lorlezo.lib_model.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.tiku.RandFlowTag
import com.lorlezo.lib_model.help.DialogHelper
import com.wind.me.xskinloader.SkinManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * A row of choices of the random-practice form (single or multiple choice). A "全部" tag (isAll)
 * stands for every unlocked tag: picking it picks them all, and it is picked while they all are
 * (with linkAll off it is an exclusive choice instead). Locked tags cannot be picked; a tap shows
 * the lock text or runs the lock callback. The custom tags ("select" year range, "number_a" count)
 * ask for their value when picked.
 */
class RandFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var flow: TagFlowLayout? = TagFlowLayout(context)
        private set
    var adapter: TagAdapter<RandFlowTag>? = null
        private set
    var mList: List<RandFlowTag>? = null
        private set
    private var several = true
    private var lockToast = ""
    private var showLockMark = false
    private var listener: ((List<RandFlowTag>) -> Unit)? = null
    private var linkAll = true
    private var lockClick: (() -> Unit)? = null
    private var maxYear: String? = null
    private var minYear: String? = null
    private var canPick: (RandFlowTag) -> Boolean = { true }
    private var lastPicked: Set<Int> = emptySet()

    /** The most lines shown; the rest are cut off (see [laneCount]). */
    var maxLinesShow = Int.MAX_VALUE
        private set

    /** The lines the tags take at the current width. */
    val laneCount: Int
        get() = laneHeights(width - paddingLeft - paddingRight).size

    /** The first picked tag ("全部" included), or null. */
    val selectedFirstTab: RandFlowTag?
        get() = selectedTabList.firstOrNull()

    /** The picked tags in order; a picked "全部" stands alone for all of them. */
    val selectedTabList: MutableList<RandFlowTag>
        get() {
            val list = mList ?: return mutableListOf()
            val picked = (flow?.selectedList ?: emptySet<Int>()).sorted().mapNotNull { list.getOrNull(it) }
            return picked.firstOrNull { it.isAll }?.let { mutableListOf(it) } ?: picked.toMutableList()
        }

    init {
        addView(flow)
        flow?.setOnTagClickListener { _, position, _ ->
            onTagClicked(position)
            true
        }
    }

    /**
     * As the random form sets its rows: true for a row of one choice (year, source, cut, count and
     * mode, read through [selectedFirstTab]), false for a row of several (subjects, types).
     */
    fun setMulti(multi: Boolean) {
        several = !multi
        flow?.setMaxSelectCount(if (multi) 1 else -1)
    }

    /**
     * The text shown when a locked tag is tapped; with [showLockMark] locked tags carry a lock.
     */
    fun setLockToast(text: String, showLockMark: Boolean) {
        lockToast = text
        this.showLockMark = showLockMark
    }

    /**
     * Shows [list]; [listener] gets the picked tags ("全部" left out) after every tap.
     */
    fun setData(list: List<RandFlowTag>, listener: (List<RandFlowTag>) -> Unit) {
        bind(list, listener)
    }

    /**
     * The random form's rows: [maxYear]/[minYear] bound the custom year range, [linkAll] makes
     * "全部" pick every tag, [keepOne] keeps the last pick from being cleared, [change] runs after
     * every tap and [lockClick] when a locked tag is tapped.
     */
    fun setData(
        list: List<RandFlowTag>, maxYear: String?, minYear: String?, linkAll: Boolean, keepOne: Boolean,
        change: (() -> Unit)?, lockClick: (() -> Unit)?
    ) {
        this.maxYear = maxYear
        this.minYear = minYear
        this.linkAll = linkAll
        this.lockClick = lockClick
        flow?.setMinSelectOne(keepOne)
        bind(list) { change?.invoke() }
    }

    /** The question-type row: "全部" picks every type; [canPick] may refuse a tag. */
    fun setQuestionTypeData(list: List<RandFlowTag>, canPick: (RandFlowTag) -> Boolean) {
        this.canPick = canPick
        bind(list) { }
    }

    fun setCheckSet(set: Set<Int>) {
        adapter?.setSelectedList(set)
    }

    fun setMaxLines(lines: Int) {
        maxLinesShow = lines
        requestLayout()
    }

    private fun bind(list: List<RandFlowTag>, listener: (List<RandFlowTag>) -> Unit) {
        mList = list
        this.listener = listener
        val tagAdapter = object : TagAdapter<RandFlowTag>(list) {
            override fun getView(parent: FlowLayout, position: Int, t: RandFlowTag): View {
                return TextView(context).apply {
                    text = if (t.isLock && showLockMark) "${t.name ?: ""} 🔒" else t.name ?: ""
                    textSize = 13f
                    val h = SizeUtils.dp2px(12f)
                    val v = SizeUtils.dp2px(5f)
                    setPadding(h, v, h, v)
                    alpha = if (t.isLock) 0.5f else 1f
                    style(this, false)
                }
            }

            override fun onSelected(position: Int, view: View) {
                style(view as TextView, true)
            }

            override fun unSelected(position: Int, view: View) {
                style(view as TextView, false)
            }

            override fun setSelectedList(set: MutableSet<Int>?) {
                super.setSelectedList(set)
                lastPicked = flow?.selectedList ?: emptySet()
            }
        }
        adapter = tagAdapter
        flow?.adapter = tagAdapter
        lastPicked = flow?.selectedList ?: emptySet()
    }

    fun getItemBean(position: Int): RandFlowTag? = mList?.getOrNull(position)

    fun setCheckIndex(index: Int) {
        adapter?.setSelectedList(index)
    }

    fun selectAll() {
        val list = mList ?: return
        adapter?.setSelectedList(list.indices.filter { !list[it].isLock }.toSet())
    }

    fun unSelectAll() {
        adapter?.setSelectedList(HashSet<Int>())
    }

    /**
     * True when "全部" is picked (or, without one, every unlocked tag).
     */
    fun isSelectAll(): Boolean {
        val list = mList ?: return false
        val selected = flow?.selectedList ?: return false
        val allIndex = list.indexOfFirst { it.isAll }
        if (allIndex >= 0) return allIndex in selected
        val open = list.indices.filter { !list[it].isLock }
        return open.isNotEmpty() && selected.containsAll(open)
    }

    private fun onTagClicked(position: Int) {
        val list = mList ?: return
        val tagFlow = flow ?: return
        val before = tagFlow.selectedList
        var selected: MutableSet<Int> = before.toMutableSet()
        if (list[position].isLock) {
            val onLock = lockClick
            if (onLock != null) onLock() else if (lockToast.isNotEmpty()) ToastUtils.showShort(lockToast)
            if (!several) selected = lastPicked.minus(position).toMutableSet() else selected.remove(position)
        } else if (!canPick(list[position])) {
            selected.remove(position)
        } else if (several) {
            val allIndex = list.indexOfFirst { it.isAll }
            if (allIndex >= 0 && !linkAll && position in selected) {
                // "全部" and the single choices exclude each other.
                selected = if (position == allIndex) mutableSetOf(allIndex) else selected.apply { remove(allIndex) }
            } else if (allIndex >= 0 && linkAll) {
                val others = list.indices.filter { it != allIndex && !list[it].isLock }
                if (position == allIndex) {
                    selected = if (allIndex in selected) (others + allIndex).toMutableSet() else mutableSetOf()
                } else if (selected.containsAll(others)) {
                    selected.add(allIndex)
                } else {
                    selected.remove(allIndex)
                }
            }
        }
        if (selected != before) {
            adapter?.setSelectedList(selected)
        }
        lastPicked = selected.toSet()
        listener?.invoke(selected.sorted().map { list[it] }.filter { !it.isAll })
        if (position in selected) askCustomValue(list[position])
    }

    /** A picked custom tag takes its value from a dialog: a year range or a question count. */
    private fun askCustomValue(tag: RandFlowTag) {
        val done = { name: String, result: String ->
            tag.name = name
            tag.result = result
            adapter?.setSelectedList(flow?.selectedList ?: emptySet())
            listener?.invoke(selectedTabList.filter { !it.isAll })
        }
        when (tag.tag) {
            "select" -> DialogHelper.showYearSelectDialog(context, true, tag.name ?: "", maxYear, minYear) { range ->
                // "2018-2023" is shown as is and sent as "2023,2018", as a restored range is.
                val years = range.split("-")
                done(range, "${years.getOrElse(1) { "" }},${years[0]}")
            }
            "number_a" -> DialogHelper.showRandomEnterNumDialog(context) { num -> done("${num}题", num.toString()) }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val lanes = laneHeights(measuredWidth - paddingLeft - paddingRight)
        if (lanes.size > maxLinesShow) {
            setMeasuredDimension(measuredWidth, lanes.take(maxLinesShow).sum() + paddingTop + paddingBottom)
        }
    }

    /** The heights of the lines the flow's tags fill at [lineWidth], as the flow lays them out. */
    private fun laneHeights(lineWidth: Int): List<Int> {
        val tagFlow = flow ?: return emptyList()
        val max = lineWidth - tagFlow.paddingLeft - tagFlow.paddingRight
        val lanes = mutableListOf<Int>()
        var used = 0
        for (i in 0 until tagFlow.childCount) {
            val child = tagFlow.getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as? MarginLayoutParams
            val w = child.measuredWidth + (lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)
            val h = child.measuredHeight + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
            if (lanes.isEmpty() || (used > 0 && used + w > max)) {
                lanes.add(h)
                used = w
            } else {
                lanes[lanes.lastIndex] = maxOf(lanes.last(), h)
                used += w
            }
        }
        return lanes
    }

    private fun style(view: TextView, selected: Boolean) {
        view.background = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp2px(4f).toFloat()
            setColor(SkinManager.get().getColor(if (selected) R.color.blue_3982f7 else R.color.gray_f5f5f5))
        }
        view.setTextColor(SkinManager.get().getColor(if (selected) R.color.white_ffffff else R.color.gray_333333))
    }
}
