package com.lorlezo.lib_model.bean.linetiku

/**
 * The messages that scroll through the home search bar.
 */
class HomeSearchMsgBean : ArrayList<ItemHomeSearchMsgBean>()
