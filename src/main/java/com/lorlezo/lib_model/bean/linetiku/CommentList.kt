package com.lorlezo.lib_model.bean.linetiku

/**
 * The comments of a note. No caller reads a field of it yet.
 */
class CommentList
