package com.lorlezo.lib_model.bean.linetiku

/**
 * A feedback message. No caller reads a field of it yet.
 */
class MessageInfoBean
