package com.lorlezo.lib_model.bean.tiku

/**
 * Reply of a service call whose fields the app does not read.
 */
class ChiShiCityBean
