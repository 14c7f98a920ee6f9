package com.lorlezo.lib_model.bean.fushi

/**
 * A material item of a first-exam school or hospital. No caller reads a field of it yet.
 */
class ChuShiMaterialItemBean
