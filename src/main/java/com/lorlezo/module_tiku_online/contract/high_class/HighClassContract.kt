/*
 * Declares the high-end class View and Presenter. The View receives each section (plan,
 * assignment, tests) as an unlock, empty or filled call. The presenter handles the page's taps,
 * and two of them need a Fragment to act from.
 */
package com.lorlezo.module_tiku_online.contract.high_class

import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.HighClassAssignmentBean
import com.lorlezo.lib_model.bean.tiku.HighClassPanBean
import com.lorlezo.lib_model.bean.tiku.HighClassTestBean

/**
 * The high-end class (精品班) page: the user and class, the study plan (JH), the assignment (ZY)
 * and the tests (JC), each locked, empty or filled, and the class teacher.
 */
interface HighClassContract {
    interface View : IBaseView {
        fun showUserName(name: String)
        fun showClassName(name: String)
        fun showClassDesc(desc: String)
        fun showUnJoinLayout(isTestFinish: Boolean)
        fun showJoinLayout()
        fun showTestFinishLayout()
        fun showTestUnFinishLayout(isJoinClass: Boolean)
        /**
         * Only the plan calls carry a time, as a Long, and they carry it in all three states.
         */
        fun showJHUnlock(time: Long)
        fun showJHEmpty(time: Long)
        fun showJH(list: MutableList<HighClassPanBean>, time: Long)
        fun showZYUnlock()
        fun showZYEmpty()
        fun showZY(isFinish: Boolean, bean: HighClassAssignmentBean)
        fun showJCUnlock()
        fun showJCEmpty()
        fun showJC(list: MutableList<HighClassTestBean>)
        /**
         * refreshJHItem redraws one plan item by index, the same index that jhClick receives with
         * its bean.
         */
        fun refreshJHItem(index: Int)
    }

    interface Presenter : IPresenter<View> {
        fun testClick()
        fun toHistoryClick()
        fun toJHAll()
        fun jhClick(index: Int, bean: HighClassPanBean)
        /**
         * zyClick and teacherSendClick are given the Fragment to act from, while the other click
         * handlers take no arguments apart from jhClick's index and bean.
         */
        fun zyClick(bean: HighClassAssignmentBean, fragment: Fragment)
        fun teacherSendClick(fragment: Fragment)
    }
}
