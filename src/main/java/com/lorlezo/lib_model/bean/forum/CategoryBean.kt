package com.lorlezo.lib_model.bean.forum

/**
 * The experience categories. No caller reads a field of it yet.
 */
class CategoryBean
