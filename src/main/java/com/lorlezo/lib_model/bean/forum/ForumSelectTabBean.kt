package com.lorlezo.lib_model.bean.forum

/**
 * The choice categories of a forum category. No caller reads a field of it yet.
 */
class ForumSelectTabBean
