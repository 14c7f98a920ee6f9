package com.lorlezo.lib_model.bean.personal

/**
 * Where an uploaded feedback file was stored.
 */
class FeedBackResultBean {
    var file_url: String? = ""
}
