/*
 * Copies the question and material lists from QuestionConstants into the activity-scoped
 * HEQlViewModel before building the pager, so the pages created by DailyQuestionFragmentAdapter
 * read the same lists. Page changes are mirrored into the view model's currentPosition.
 * getCurrentFragment finds the child page at the pager's current item; the scroll listeners use it
 * to move the visible page along with the draft pad. Both popups are dismissed when the view is
 * destroyed.
 */
package com.lorlezo.module_tiku_online.fragment.hospital_exam

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.DailyQuestionFragmentAdapter
import com.lorlezo.module_tiku_online.viewmodel.HEQlViewModel
import com.lorlezo.module_tiku_online.widget.detail.DraftPopupWindow
import com.lorlezo.module_tiku_online.widget.detail.SystemSettingPopupWindow2

/**
 * The hospital exam questions (QuestionConstants' list and materials) one page each, with the
 * title bar settings (font, night mode, guide, draft pad) and previous/next at the bottom.
 */
class HospitalExamQuestionFragment : BaseFragment() {

    /**
     * Set in initView and null before that.
     */
    var viewModel: HEQlViewModel? = null
    /**
     * Not assigned in this class; onDestroyView dismisses it if it is set.
     */
    var drawingPop: DraftPopupWindow? = null
    private var settingPop: SystemSettingPopupWindow2? = null
    private lateinit var viewPager: ViewPager

    override fun initLayoutId(): Int = R.layout.fragment_hospital_exam_question

    override fun initView() {
        val vm = ViewModelProvider(mActivity as ViewModelStoreOwner).get(HEQlViewModel::class.java)
        viewModel = vm
        // Both lists must be in the view model before the adapter is created, because the adapter
        // receives vm.list directly.
        vm.setList(QuestionConstants.getQuestionList())
        vm.setMaterialList(QuestionConstants.getMaterialsBeanList())
        // Starts at the first page, which matches the pager's initial item.
        vm.currentPosition.value = 0
        mView.findViewById<TextView>(R.id.tv_title).text = arguments?.getString("title") ?: ""
        viewPager = mView.findViewById(R.id.vp_question)
        viewPager.adapter = DailyQuestionFragmentAdapter(vm.list, childFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // postValue delivers the value on the main thread later; if several posts arrive
                // before delivery, only the latest one is kept.
                vm.currentPosition.postValue(position)
            }
        })
        mView.findViewById<View>(R.id.iv_back).clickWithTrigger { finishActivity() }
        mView.findViewById<View>(R.id.tv_previous).clickWithTrigger {
            // On the first page the tap does nothing.
            if (viewPager.currentItem > 0) viewPager.currentItem = viewPager.currentItem - 1
        }
        mView.findViewById<View>(R.id.tv_next).clickWithTrigger {
            // With 10 questions the last index is 9, so a tap on item 9 is ignored. With an empty
            // list the limit is -1, and the pager never advances.
            if (viewPager.currentItem < vm.list.size - 1) viewPager.currentItem = viewPager.currentItem + 1
        }
        val setting = mView.findViewById<View>(R.id.iv_setting)
        setting.clickWithTrigger {
            // Each tap builds a new popup. settingPop keeps only the latest one, and that is the
            // one onDestroyView dismisses. The four flags are passed unchanged.
            settingPop = SystemSettingPopupWindow2(mActivity, false, false, false, true).apply {
                setCallback(HospitalExamQuestionFragmentInitTitleBarCallback(this@HospitalExamQuestionFragment))
                setPopupGravity(Gravity.BOTTOM)
                showPopupWindow(setting)
            }
        }
    }

    /**
     * The question page shown, or null.
     */
    fun getCurrentFragment(): Fragment? = childFragmentManager.fragments.firstOrNull {
        // The child manager can hold pages besides the visible one, so the match uses each page's
        // position argument against currentItem. The result is null when that page has not been
        // created yet.
        it is BaseHEQMaterialFragment && it.getPosition() == viewPager.currentItem
    }

    override fun onDestroyView() {
        // Both popups are dismissed before super so neither is left showing once the view is gone.
        settingPop?.dismiss()
        drawingPop?.dismiss()
        super.onDestroyView()
    }
}
