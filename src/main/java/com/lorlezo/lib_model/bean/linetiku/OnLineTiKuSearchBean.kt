package com.lorlezo.lib_model.bean.linetiku

/**
 * The schools the user picked, as a JSON object keyed by tab key.
 */
class OnLineTiKuSearchBean {
    var record: String? = ""
}
