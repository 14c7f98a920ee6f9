package com.lorlezo.lib_model.bean.linetiku

/**
 * The unread message counts. No caller reads a field of it yet.
 */
class UnReadMessageBean
