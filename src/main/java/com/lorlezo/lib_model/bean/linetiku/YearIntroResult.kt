package com.lorlezo.lib_model.bean.linetiku

/**
 * The introduction of a past-exam year. No caller reads a field of it yet.
 */
class YearIntroResult
