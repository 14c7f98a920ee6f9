package com.lorlezo.lib_model.bean.fushi

/**
 * A school taking adjustment (transfer) students. No caller reads a field of it yet.
 */
class CSAdjustBean
