package com.lorlezo.lib_model.bean.linetiku

/**
 * The majors a user can pick, cached per app type. No caller reads a field of it yet.
 */
class OnLineMajorBean
