package com.lorlezo.lib_model.widget

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of a ViewPager2 shown under a SlidingTabLayout2, with their titles.
 */
abstract class SlidingAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    open fun getPageTitle(position: Int): CharSequence? = null
}
