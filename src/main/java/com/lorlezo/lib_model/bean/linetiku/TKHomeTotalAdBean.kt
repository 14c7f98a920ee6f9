package com.lorlezo.lib_model.bean.linetiku

/**
 * Everything the home ad area shows, zipped from the three ad requests.
 */
class TKHomeTotalAdBean(
    val oldAd: LineTiKuHomeAdBean,
    val newBanner: TKHomeBannerTipsBean,
    val newTools: TKHomeToolsBean
)
