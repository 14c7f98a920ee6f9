package com.lorlezo.library.adapter.base.entity.node

/**
 * A tree node shown by BaseNodeAdapter; its children follow it in the flat list.
 */
abstract class BaseNode {
    abstract val childNode: MutableList<BaseNode>?
}
