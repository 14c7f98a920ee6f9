package com.lorlezo.lib_model.bean.en

/**
 * Question counts of an English sheet (its example and wrong parts). No caller reads a field yet.
 */
class EnSheetNumberBean
