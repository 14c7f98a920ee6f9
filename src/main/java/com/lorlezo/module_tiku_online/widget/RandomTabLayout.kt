/*
 * Fills a CommonTabLayout with plain text tabs built from RandomQuestionTab entries, one tab per
 * entry in list order, each titled with its rand_title. Icons are hidden at construction, and
 * every tab reports 0 for both icons.
 */
package com.lorlezo.module_tiku_online.widget

import android.content.Context
import android.util.AttributeSet
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.lorlezo.lib_model.bean.linetiku.RandomQuestionTab

/**
 * The question-type tabs of the random paper setup: one text tab per RandomQuestionTab, titled
 * with its rand_title.
 */
class RandomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CommonTabLayout(context, attrs, defStyleAttr) {

    init {
        setIconVisible(false)
    }

    fun setNewData(list: ArrayList<RandomQuestionTab>?) {
        val tabs = ArrayList<CustomTabEntity>()
        // A null list adds no tabs; whatever list results is still passed to setTabData.
        list?.forEach { tabs.add(TitleTab(it.rand_title)) }
        setTabData(tabs)
    }

    /**
     * Both icon ids are 0, because icons are switched off in init.
     */
    private class TitleTab(private val title: String) : CustomTabEntity {
        override fun getTabTitle(): String = title
        override fun getTabSelectedIcon(): Int = 0
        override fun getTabUnselectedIcon(): Int = 0
    }
}
