package com.lorlezo.lib_model.bean.fushi

/**
 * The re-test schools. No caller reads a field of it yet.
 */
class ReTestSchoolData
