package com.lorlezo.lib_model.bean.forum

/**
 * A category tab of the forum home; is_all "1" marks the "all" tab, which a new post can't go to.
 */
class ForumHomeTabBean {
    var is_all: String? = ""
}
