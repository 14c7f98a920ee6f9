package com.lorlezo.lib_model.bean.find

/**
 * Reply of a service call whose fields the app does not read.
 */
class GoodsLevelBean
