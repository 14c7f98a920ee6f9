package com.lorlezo.lib_model.bean.linetiku

/**
 * The new home banner and the slogan line under it.
 */
class TKHomeBannerTipsBean {
    var ad_list: List<TKHomeNewAdBean>? = null
    var slogn_info: TKHomeNewAdBean? = null
}
