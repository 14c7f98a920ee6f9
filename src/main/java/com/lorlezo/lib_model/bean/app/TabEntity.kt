package com.lorlezo.lib_model.bean.app

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A tab of a CommonTabLayout: its title and the selected/unselected icon ids (0 for none).
 */
class TabEntity(
    private val title: String,
    private val selectedIcon: Int,
    private val unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
