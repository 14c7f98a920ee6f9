package com.lorlezo.lib_model.bean.app

/**
 * A request to switch the home pages: parentPos is the bottom tab, childPos the page inside it.
 */
class HomeJumpBean(var parentPos: Int = 0, var childPos: Int = 0)
