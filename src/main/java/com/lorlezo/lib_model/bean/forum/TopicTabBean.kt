package com.lorlezo.lib_model.bean.forum

/**
 * A topic tab of a forum category. No caller reads a field of it yet.
 */
class TopicTabBean
