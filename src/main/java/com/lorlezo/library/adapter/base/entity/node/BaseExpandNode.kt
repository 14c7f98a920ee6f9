package com.lorlezo.library.adapter.base.entity.node

/**
 * A node whose children are shown only while it is expanded.
 */
abstract class BaseExpandNode : BaseNode() {
    open var isExpanded: Boolean = true
}
