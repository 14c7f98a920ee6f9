package com.lorlezo.lib_model.bean.linetiku

/**
 * The question banks daily practice can draw from. No caller reads a field of it yet.
 */
class DailyAllTabBean
