package com.lorlezo.lib_model.bean.linetiku

/**
 * The user's answer totals over one week. No caller reads a field of it yet.
 */
class WeekStatisticsBean
