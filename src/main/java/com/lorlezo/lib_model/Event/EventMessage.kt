package com.lorlezo.lib_model.Event

/**
 * A typed EventBus message: type selects the receiver's branch, msg/msg1 carry its values.
 */
class EventMessage(val type: Int, var msg: String) {
    var msg1: String = ""
}
