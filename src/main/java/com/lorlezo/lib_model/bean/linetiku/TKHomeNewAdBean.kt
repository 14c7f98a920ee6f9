package com.lorlezo.lib_model.bean.linetiku

/**
 * An item of the new home ad layout (banner, tool, exam or paper): its images, title and link.
 */
class TKHomeNewAdBean {
    var title: String? = ""
    var img_url: String? = ""
    var night_img_url: String? = ""
    var and_url: String? = ""
}
