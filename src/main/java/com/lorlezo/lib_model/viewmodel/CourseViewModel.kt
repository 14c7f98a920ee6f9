package com.lorlezo.lib_model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorlezo.lib_model.bean.course.ItemVideoDetailsBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData

/**
 * Shared by the pages of one course / course-goods screen (activity scope).
 */
class CourseViewModel : ViewModel() {
    /**
     * The video now playing; the comment pages follow it.
     */
    var videoPlayChange: MutableLiveData<ItemVideoDetailsBean>? = MutableLiveData()

    /**
     * The group-buy group tapped on the goods page (its id).
     */
    var mGroupListClick: MutableLiveData<String>? = MutableLiveData()

    /**
     * Asks the host to switch to its comment tab.
     */
    var mChangeCommentTab: MutableLiveData<Boolean>? = MutableLiveData()

    /**
     * The goods details the host has loaded, read by its goods-detail page.
     */
    var courseGoodsDetails: GoodsDetailData? = null

    /**
     * The course's export_guide_url (help page on exporting its materials), set by the host once
     * the course info is loaded.
     */
    var exportGuideUrl: String? = null
}
