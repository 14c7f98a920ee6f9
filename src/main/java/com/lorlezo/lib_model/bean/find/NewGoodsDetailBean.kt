package com.lorlezo.lib_model.bean.find

import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean

/**
 * What the shop detail page shows: the goods item with its try-see videos, course videos and
 * lives.
 */
class NewGoodsDetailBean {
    var good_info: GoodsDetailData? = null
    var try_see: MutableList<ItemVideoBean> = mutableListOf()
    var course: MutableList<ItemVideoBean> = mutableListOf()
    var live: MutableList<ItemLiveBean> = mutableListOf()
}
