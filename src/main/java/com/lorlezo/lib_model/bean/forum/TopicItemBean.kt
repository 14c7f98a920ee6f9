package com.lorlezo.lib_model.bean.forum

/**
 * A forum topic. No caller reads a field of it yet.
 */
class TopicItemBean
