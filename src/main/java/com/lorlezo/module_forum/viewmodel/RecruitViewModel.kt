package com.lorlezo.module_forum.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the recruitment pages (activity scope): the city, the status filter, the selected
 * parent page and the page of the collection tab.
 */
class RecruitViewModel : ViewModel() {
    /** The status filter: 0 all, 1 open, 2 closed (PopRecruitStatus). */
    var status = 0
    var cityCode = ""
    var cityName = ""

    /** True once cityName / cityCode are set (by location or by the city popup). */
    val locationInitResult = MutableLiveData<Boolean>()

    /** True while a filter popup is being opened. */
    val popShow = MutableLiveData<Boolean>()

    /** 0 collected ads, 1 collected positions. */
    val collPageChange = MutableLiveData<Int>()

    private var parentPage = 0

    val currentParentPage: Int
        get() = parentPage

    fun setCurrentParentPage(position: Int) {
        parentPage = position
    }
}
