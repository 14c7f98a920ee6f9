package com.lorlezo.lib_model.bean.fushi

/**
 * The details of a first-exam school. No caller reads a field of it yet.
 */
class ChuShiSchoolDetailBean
