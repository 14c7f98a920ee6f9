package com.lorlezo.module_tiku_online.widget.home

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager

/**
 * The title bar of the question-bank home: one tab per page title (mTitles, in page order), a
 * select icon and a search icon. A tab tap switches the pager, a page change restyles the tabs.
 */
class QuestionBankTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    interface TitleBarCallBack {
        fun onSearchClick()
    }

    val mTitles = arrayOf("题库", "试卷")
    private val tabViews = ArrayList<TextView>()
    private val ivSelect = ImageView(context)
    private val ivSearch = ImageView(context)
    private var viewPager: ViewPager? = null
    private var callBack: TitleBarCallBack? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = SizeUtils.dp2px(12f)
        mTitles.forEachIndexed { index, title ->
            val tab = TextView(context)
            tab.text = title
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener { viewPager?.currentItem = index }
            tabViews.add(tab)
            addView(tab, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        addView(View(context), LayoutParams(0, 1, 1f))
        ivSelect.setImageResource(android.R.drawable.ic_menu_sort_by_size)
        ivSelect.visibility = View.GONE
        addView(ivSelect, LayoutParams(SizeUtils.dp2px(40f), SizeUtils.dp2px(40f)))
        ivSearch.setImageResource(android.R.drawable.ic_menu_search)
        ivSearch.clickWithTrigger { callBack?.onSearchClick() }
        addView(ivSearch, LayoutParams(SizeUtils.dp2px(40f), SizeUtils.dp2px(40f)))
        setTabStyle()
    }

    /**
     * Call after the pager has its adapter.
     */
    fun initViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setTabStyle()
            }
        })
        setTabStyle()
    }

    fun setTitleBarCallBack(callBack: TitleBarCallBack) {
        this.callBack = callBack
    }

    /**
     * Colours are read from SkinManager, so this also applies a night-mode change.
     */
    fun setTabStyle() {
        val current = viewPager?.currentItem ?: 0
        tabViews.forEachIndexed { index, tab ->
            val selected = index == current
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) 20f else 16f)
            tab.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tab.setTextColor(SkinManager.get().getColor(if (selected) R.color.black_333333 else R.color.black_666666))
        }
    }

    fun setSearchIcon(visible: Boolean) {
        ivSearch.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSelectIcon(visible: Boolean) {
        ivSelect.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The bar opens no pop-up of its own; after a configuration change the tabs are restyled for
     * the new resources.
     */
    fun changePopWindow() {
        setTabStyle()
    }
}
