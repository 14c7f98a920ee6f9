package com.lorlezo.lib_model.bean.linetiku

/**
 * An option of the profile form (work time, education). The presenter only collects them.
 */
class PerfectUserInfoBean
