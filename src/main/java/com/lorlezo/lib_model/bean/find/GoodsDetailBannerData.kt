package com.lorlezo.lib_model.bean.find

import java.io.Serializable

/**
 * A banner entry (image or video) of the goods detail page.
 */
class GoodsDetailBannerData : Serializable {
    var url: String? = ""
    var video_img_url: String? = ""
}
