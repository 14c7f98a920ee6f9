package com.lorlezo.lib_model.bean.linetiku

/**
 * A book of the question bank. No caller reads a field of it yet.
 */
class ItemBookBean
