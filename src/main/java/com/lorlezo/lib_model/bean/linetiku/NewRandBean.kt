package com.lorlezo.lib_model.bean.linetiku

/**
 * The user's ranking info. No caller reads a field of it yet.
 */
class NewRandBean
