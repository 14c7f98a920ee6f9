package com.lorlezo.lib_model.bean.linetiku

/**
 * One ad slot and its ads; type picks how the slot lays them out.
 */
class BannerAdBean {
    var type: String? = ""
    var list: MutableList<ItemAdBean> = mutableListOf()
}
