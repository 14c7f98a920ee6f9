/*
 * Holds integer message codes whose values are compared exactly, with no shared numbers inside
 * this object.
 */
package com.lorlezo.lib_model.Event

/**
 * Event消息码
 */
object EventMessageCode {
    const val SHOP_TAB = 10001
    const val FORUM_TAB = 10002
    const val ORDER_DETAILS_ID_CHANGE = 10010
    const val HIGH_CLASS_JH_STATUS = 10100
    const val REFRESH_CIRCLE_DETAIL_ADD = 10200
    const val CARD_SHOW_ANALYZE = 10300
}
