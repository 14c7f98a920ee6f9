package com.lorlezo.lib_model.update

import com.xuexiang.xupdate.proxy.IUpdateParser

/**
 * The update reply parser handed to XUpdate from the "My" page. The update library stand-in asks
 * nothing of it, so it adds nothing to the interface.
 */
class MyHomeCustomUpdateParser : IUpdateParser
